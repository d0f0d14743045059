/*
 * Posted task that first snaps its row to the collapsed position without animation and then
 * animates from there to the target state, so every animated change starts from the collapsed
 * offset.
 */
package com.lanleto.widgetframework.ui.abs;

final class AnimateStateRunnable implements Runnable {
	final CollapsableRowWidget widget;
	private final int targetState;

	AnimateStateRunnable(CollapsableRowWidget widget, int targetState) {
		this.widget = widget;
		this.targetState = targetState;
	}

	@Override
	public final void run() {
		widget.applyState(CollapsableRowWidget.STATE_COLLAPSED);
		widget.animateToState(targetState);
	}
}
