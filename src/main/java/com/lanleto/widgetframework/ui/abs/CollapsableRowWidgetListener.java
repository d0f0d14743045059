package com.lanleto.widgetframework.ui.abs;


/**
 * When a() is called, the hiding step is posted to the owner's queue instead of being run inside
 * the callback.
 */
final class CollapsableRowWidgetListener implements com.c.a.b {
	final CollapsableRowWidget owner;

	CollapsableRowWidgetListener(final CollapsableRowWidget owner) {
		this.owner = owner;
	}

	@Override
	public final void a() {
		owner.post(new CollapseEndRunnable(this));
	}
}
