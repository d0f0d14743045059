/*
 * Deferred task that starts the given rotation on the given view. ScreenMessageHandler posts it
 * 600 ms late.
 */
package com.lanleto.callerID;

import android.view.View;

import com.lanleto.ui.Rotate3dAnimation;

final class ScreenAnimationRunnable implements Runnable {
	final IncomingCallScreen screen;
	private final View view;
	private final Rotate3dAnimation animation;

	ScreenAnimationRunnable( IncomingCallScreen screen, View view, Rotate3dAnimation animation ) {
		this.screen = screen;
		this.view = view;
		this.animation = animation;
	}
	@Override
	public final void run() {
		view.startAnimation( animation );
	}
}
