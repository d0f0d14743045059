/*
 * Animation listener that removes a view from layout when its exit animation ends; the start and
 * repeat callbacks only log.
 */
package com.lanleto.ui.screens;

import android.view.View;
import android.view.animation.Animation;

import com.lanleto.logic.logging.DebugLog;

final class ExitAnimationListener implements Animation.AnimationListener {
	private final View hideView;
	final FavoritesActivity activity;
	
	ExitAnimationListener(FavoritesActivity activity, View hideView) {
		this.activity = activity;
		this.hideView = hideView;
	}
	
	public final void onAnimationStart(Animation animation) {
		DebugLog.logDebug(this, "startTLCAnimationExit - onAnimationStart");
	}

	public final void onAnimationRepeat(Animation animation) {
		DebugLog.logDebug(this, "startTLCAnimationExit - onAnimationRepeat");
		
	}

	public final void onAnimationEnd(Animation animation) {
		DebugLog.logDebug(this, "startTLCAnimationExit - onAnimationEnd");
		// The view stays visible for the whole animation and is set to GONE only here, so the exit
		// can play before it disappears.
		hideView.setVisibility(View.GONE);
	}
}
