package com.lanleto.ui.screens;

import android.view.View;
import android.view.animation.Animation;

/**
 * Listens to the narrowing of the call name field on the sign-up screen. Once the field has made
 * room, the call name error text and its icon are shown.
 */
final class AnimationEndListener implements Animation.AnimationListener {
	final SignUpActivity activity;

	AnimationEndListener(SignUpActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onAnimationStart(final Animation animation) {
	}

	@Override
	public final void onAnimationEnd(final Animation animation) {
		activity.cnameError.setVisibility(View.VISIBLE);
		activity.errorImage.setVisibility(View.VISIBLE);
	}

	@Override
	public final void onAnimationRepeat(final Animation animation) {
	}
}
