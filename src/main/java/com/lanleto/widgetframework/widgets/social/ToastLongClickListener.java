/*
 * Long-press listener that shows the controller's title in a short toast and returns false, so the
 * long press is not marked as consumed.
 */
package com.lanleto.widgetframework.widgets.social;

import android.view.View;
import android.widget.Toast;

final class ToastLongClickListener implements View.OnLongClickListener {
	final JavaScriptWidgetController widget;

	ToastLongClickListener(final JavaScriptWidgetController javaScriptWidgetController) {
		widget = javaScriptWidgetController;
	}

	@Override
 	public final boolean onLongClick(View v) {
		Toast.makeText(widget.context, widget.title, Toast.LENGTH_SHORT).show();
		return false;
	}
}
