/*
 * Web view row whose content scrolls sideways. It sets up the inherited web view and wraps it in a
 * horizontal linear layout with small vertical margins. That layout goes inside a touch-aware
 * horizontal scroll view, which is returned as the row's content. The constructors only forward to
 * the base class.
 */
package com.lanleto.widgetframework.ui.uiwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lanleto.widgetframework.ui.TouchHorizontalScrollView;

import java.util.ArrayList;

public class WebViewScrollableRowWidget extends WebViewRowWidget {

    public WebViewScrollableRowWidget(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public WebViewScrollableRowWidget(final Context context) {
        super(context);
    }

    public WebViewScrollableRowWidget(final Context context, final AttributeSet attrs,
                                      final int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected final View createContentView() {
        // Runs before webView is added below, so the web view is set up by the time it enters the
        // hierarchy.
        initWebView();

        final TouchHorizontalScrollView scrollView = new TouchHorizontalScrollView(context);
        scrollView.setHorizontalScrollBarEnabled(false);

        // Container of the webView
        final LinearLayout content = new LinearLayout(context);
        final LinearLayout.LayoutParams contentLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        content.setLayoutParams(contentLayoutParams);
        content.setOrientation(LinearLayout.HORIZONTAL);

        final LinearLayout.LayoutParams webViewLayoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        // Leaves 3 px above and 6 px below the web view; setMargins takes raw pixels, so these are
        // not scaled by density.
        webViewLayoutParams.setMargins(0, 3, 0, 6);

        content.addView(this.webView, webViewLayoutParams);

        final LinearLayout.LayoutParams layoutParams =
                new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT);
        scrollView.addView(content, layoutParams);

        final ArrayList<View> arr = new ArrayList<View>();
        arr.add(content);
        scrollView.addTouchables(arr);

        // The scroll view, not the web view, is stored as contentView, so anything reading
        // contentView gets the outer container.
        this.contentView = scrollView;
        return this.contentView;
    }
}
