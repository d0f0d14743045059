/*
 * Deferred task that starts the given rotation on the given view. The Call display code posts it
 * 600 ms after setting the avatar.
 */
package com.lanleto.callerID;

import android.view.View;

import com.lanleto.ui.Rotate3dAnimation;

final class ShowAnimationRunnable implements Runnable {
	final Call call;
	private final View view;
	private final Rotate3dAnimation animation;

	ShowAnimationRunnable( Call call, View view, Rotate3dAnimation animation) {
		this.call = call;
		this.view = view;
		this.animation = animation;
	}
	@Override
	public final void run() {
		view.startAnimation(animation);
	}
}
