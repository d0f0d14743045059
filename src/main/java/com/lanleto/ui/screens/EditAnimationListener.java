/*
 * Animation listener that swaps two views once an edit animation finishes. On end it hides one
 * view, shows the other, and then asks the favorites activity to run its enter animation on the
 * newly shown view, so that second animation follows the first. The start and repeat callbacks
 * only log.
 */
package com.lanleto.ui.screens;

import android.view.View;
import android.view.animation.Animation;

import com.lanleto.logic.logging.DebugLog;

final class EditAnimationListener implements Animation.AnimationListener {
	private final View hideView;
	private final View showView;
	final FavoritesActivity activity;
	
	EditAnimationListener(FavoritesActivity activity, View hideView, View showView) {
		this.activity = activity;
		this.hideView = hideView;
		this.showView = showView;
	}
	
	public final void onAnimationStart(Animation animation) {
		DebugLog.logDebug(this, "startEditAnimation - onAnimationStart");
	}

	public final void onAnimationRepeat(Animation animation) {
		DebugLog.logDebug(this, "startEditAnimation - onAnimationRepeat");
		
	}

	public final void onAnimationEnd(Animation animation) {
		DebugLog.logDebug(this, "startEditAnimation - onAnimationEnd");
		hideView.setVisibility(View.INVISIBLE);
		showView.setVisibility(View.VISIBLE);
		
		// This runs after showView is made visible, so the enter animation plays on a view that is
		// already on screen.
		FavoritesActivity.startTLCAnimationEnter(activity, showView);
	}
}
