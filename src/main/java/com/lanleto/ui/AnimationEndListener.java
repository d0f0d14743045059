package com.lanleto.ui;

import android.view.View;
import android.view.animation.Animation;

/**
 * AnimationListener that flips the visibility of the given views once the animation is over.
 */
public final class AnimationEndListener implements Animation.AnimationListener 
{
	View startView;
	View endView;
	/**
	 * Private and never reassigned, so every flip is posted with true.
	 */
	private boolean visibleAtEnd = true;
	
	public AnimationEndListener(View start, View end) 
	{
		this.startView = start;
		this.endView = end;
	}
	
	@Override
	public final void onAnimationStart(Animation animation) 
	{
	}
	
	/**
	 * Posting defers the flip until after this callback returns, on the start view's message
	 * queue.
	 */
	@Override
	public final void onAnimationEnd(Animation animation) 
	{
		// The flipping of visibility runs decoupled from the AnimationListener callback
		startView.post(new FlipRunnable(visibleAtEnd, startView, endView));
	}
	
	@Override
	public final void onAnimationRepeat(Animation animation)
	{
	}
}
