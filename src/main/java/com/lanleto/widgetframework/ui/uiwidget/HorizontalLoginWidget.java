/*
 * Collapsible row whose content is the inflated login layout, with its name text view showing the
 * login title taken from the string cache.
 */
package com.lanleto.widgetframework.ui.uiwidget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.widgetframework.ui.abs.CollapsableRowWidget;

public class HorizontalLoginWidget extends CollapsableRowWidget {

	public HorizontalLoginWidget(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public HorizontalLoginWidget(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalLoginWidget(Context context) {
		super(context);
	}

	@Override
	protected final View createContentView() {
		// Runs during the base constructor; the view returned here is the one the base class
		// stores and adds beside the icon.
		contentView = View.inflate(getContext(), Layout.widget_login, null);

		TextView header = (TextView) contentView.findViewById(ViewIds.nameTextView);
		header.setText(StringCache.get(StringKey.Social_Login_Widget_Title));
		return contentView;
	}
}
