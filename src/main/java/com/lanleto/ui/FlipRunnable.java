package com.lanleto.ui;

import android.view.View;
import android.view.animation.DecelerateInterpolator;

/**
 * Flips between a front and a back view with a 3D rotation about the
 * vertical axis.
 */

public final class FlipRunnable implements Runnable {
	private boolean showBack;
	View frontView;
	View backView;

	/**
	 * A true first argument shows the back view, false shows the front view.
	 */
	public FlipRunnable(boolean back, View front, View back2) {
		this.showBack = back;

		this.frontView = front;
		this.backView = back2;
	}

	@Override
	public final void run() {
		// Find the center of the container
		final float centerX = frontView.getWidth() / 2.0f;
		// The pivot is taken from the front view even when showing the back, so both views are
		// assumed to be the same size.
		final float centerY = frontView.getHeight() / 2.0f;

		// Rotate the about the vertical axis
		Rotate3dAnimation rotation;
		if (showBack) {
			frontView.setVisibility(View.GONE);
			backView.setVisibility(View.VISIBLE);
			backView.requestFocus();
			// The incoming view starts edge-on at -90 or +90 degrees and turns to face the viewer
			// at 0. The outgoing view is hidden at once.
			rotation = new Rotate3dAnimation(-90, 0, centerX, centerY);
		} else {
			backView.setVisibility(View.GONE);
			frontView.setVisibility(View.VISIBLE);
			frontView.requestFocus();
			rotation = new Rotate3dAnimation(+90, 0, centerX, centerY);
		}
		rotation.setDuration(500);
		// Keeps the final 0-degree state after the animation ends.
		rotation.setFillAfter(true);
		rotation.setInterpolator(new android.view.animation.DecelerateInterpolator());

		if (showBack) {
			backView.startAnimation(rotation);

		} else {
			frontView.startAnimation(rotation);

		}
	}
}
