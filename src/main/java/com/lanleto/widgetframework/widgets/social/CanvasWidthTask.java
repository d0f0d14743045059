/*
 * Runnable posted to the UI thread by WidgetViewAdapter that applies a captured width to the
 * holder's web view.
 */
package com.lanleto.widgetframework.widgets.social;

final class CanvasWidthTask implements Runnable {
	final WidgetViewAdapter	owner;
	private final int		value;

	CanvasWidthTask(final WidgetViewAdapter owner, final int value) {
		this.owner = owner;
		this.value = value;
	}

	@Override
	public final void run() {
		this.owner.holder.webView.setWebViewWidth(this.value);
	}
}
