package com.lanleto.ui;

import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;

/**
 * Layout animation that fades items in while sliding them down from above.
 */
public final class LayoutAnimations {
    /**
     * Each call returns a new controller: a 50 ms fade-in combined with a 100 ms slide.
     */
    public static LayoutAnimationController createListAnimation() {
    	final AnimationSet fadeSet = new AnimationSet(true);
        Animation fadeAnim = new AlphaAnimation(0.0f, 1.0f);
        fadeAnim.setDuration(50);
        fadeSet.addAnimation(fadeAnim);

        //Animation to slide image in from top to bottom
        TranslateAnimation slideDownAndBounceAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        // A start value of -1.0 relative to self places each item one full item height above its
        // final position.
        slideDownAndBounceAnim.setDuration(100);
        fadeSet.addAnimation(slideDownAndBounceAnim);

        // each child starts after half of the previous one's animation
        LayoutAnimationController controller = new LayoutAnimationController(fadeSet, 0.5f);
        return controller;
    }
}
