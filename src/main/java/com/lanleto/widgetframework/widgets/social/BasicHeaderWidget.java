/*
 * A SocialWidget subclass that adds nothing of its own and only passes the context and base widget
 * up to its parent.
 */
package com.lanleto.widgetframework.widgets.social;

import android.content.Context;

import com.lanleto.widgetframework.BaseWidget;

public final class BasicHeaderWidget extends SocialWidget {

	public BasicHeaderWidget(final Context context,
			final BaseWidget baseWidget) {
		super(context, baseWidget);
	}
}
