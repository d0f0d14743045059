/*
 * Runnable that WidgetViewAdapter.setBounds posts to the UI thread. It captures four padding
 * values and applies them, in left, top, right, bottom order, to the holder's web view.
 */
package com.lanleto.widgetframework.widgets.social;

final class IconPaddingTask implements Runnable {
	final WidgetViewAdapter	owner;
	private final int		paddingLeft, paddingTop, paddingRight, paddingBottom;

	IconPaddingTask(final WidgetViewAdapter owner, final int left, final int top, final int right, final int bottom) {
		this.owner = owner;
		this.paddingLeft = left;
		this.paddingTop = top;
		this.paddingRight = right;
		this.paddingBottom = bottom;
	}

	@Override
	public final void run() {
		this.owner.holder.webView.setIconPadding(this.paddingLeft, this.paddingTop, this.paddingRight, this.paddingBottom);
	}
}
