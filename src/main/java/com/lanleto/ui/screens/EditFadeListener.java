/*
 * Animation listener for a fade. When the fade starts, it has the favorites activity start its
 * exit animation on fadeInView, so both animations run at once. When the fade ends, fadeOutView is
 * set to GONE.
 */
package com.lanleto.ui.screens;

import android.view.View;
import android.view.animation.Animation;

import com.lanleto.logic.logging.DebugLog;

final class EditFadeListener implements Animation.AnimationListener {
	private final View fadeInView;
	private final View fadeOutView;
	final FavoritesActivity activity;
	
	EditFadeListener(FavoritesActivity activity, View fadeInView, View fadeOutView) {
		this.activity = activity;
		this.fadeInView = fadeInView;
		this.fadeOutView = fadeOutView;
	}
	
	public final void onAnimationStart(Animation animation) {
		DebugLog.logDebug(this, "startEditAnimation - onAnimationStart");
		// This is triggered by the start callback, not the end one, so the exit animation overlaps
		// the fade instead of following it.
		FavoritesActivity.startTLCAnimationExit(activity, fadeInView);
	}

	public final void onAnimationRepeat(Animation animation) {
		DebugLog.logDebug(this, "startEditAnimation - onAnimationRepeat");
	}

	public final void onAnimationEnd(Animation animation) {
		DebugLog.logDebug(this, "startEditAnimation - onAnimationEnd");
		// GONE rather than INVISIBLE, so the view also stops taking layout space.
		fadeOutView.setVisibility(View.GONE);
	}
}
