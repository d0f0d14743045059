/*
 * Wraps a PopupWindow with the setup shared by popup menus. Subclasses hand a view to
 * setContentView, then call prepare before showing. The constructor creates the window, installs a
 * TouchDismissListener so that qualifying touches close it, and fetches the WindowManager that
 * ActionMenu uses for the screen size.
 */
package com.lanleto.ui.popup;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopup {
    protected Context context;
    protected PopupWindow popupWindow;
    protected WindowManager windowManager;
    protected View contentView;
    protected Drawable background;

    public BasePopup(Context context) {
        background = null;
        this.context = context;
        popupWindow = new PopupWindow(context);
        popupWindow.setTouchInterceptor(new TouchDismissListener(this));
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Empty hook for subclasses; ActionMenu overrides it.
     */
    protected void onDismiss() {
    }

    protected final void prepare() {
        if (this.contentView == null) {
            throw new IllegalStateException("setContentView was not called with a view to display.");
        } else {
            if (this.background == null) {
                // A background drawable is always set: the given one, or an empty BitmapDrawable
                // when background is null.
                this.popupWindow.setBackgroundDrawable(new BitmapDrawable());
            } else {
                this.popupWindow.setBackgroundDrawable(this.background);
            }

            // Sizing wraps the content. Outside-touchable lets the window receive touches beyond
            // its bounds, which the interceptor installed in the constructor may act on.
            this.popupWindow.setWidth(LayoutParams.WRAP_CONTENT);
            this.popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
            this.popupWindow.setTouchable(true);
            this.popupWindow.setFocusable(true);
            this.popupWindow.setOutsideTouchable(true);
            this.popupWindow.setContentView(this.contentView);
            return;
        }
    }

    public final void setContentView(View view) {
        this.contentView = view;
        this.popupWindow.setContentView(this.contentView);
    }

    public final void dismiss() {
        this.popupWindow.dismiss();
    }
}
