package com.lanleto.widgetframework.ui.abs;


/**
 * When the animation ends, the hiding step is posted to the owner's queue instead of being run inside
 * the callback.
 */
final class CollapsableRowWidgetListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
	final CollapsableRowWidget owner;

	CollapsableRowWidgetListener(final CollapsableRowWidget owner) {
		this.owner = owner;
	}

	@Override
	public final void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
		owner.post(new CollapseEndRunnable(this));
	}
}
