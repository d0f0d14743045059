/*
 * Root layout of a FloatingWindow that turns touches into window drags. It watches events while
 * intercepting, so a drag can start over children, and it repeats the move logic in onTouchEvent.
 * A drag starts only once dragArmed is set and the pointer has passed the touch slop from the down
 * point. While moving, positions go to the owner's moveBy. On release the drag stops; a release
 * without a drag counts as a click.
 */
package com.lanleto.ui;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

import com.lanleto.util.AppManager;

import java.lang.ref.WeakReference;

final class DragLayout extends RelativeLayout {
	
    private float downX = 0;
    private float downY = 0;
    private float touchSlop = 1.0f;
    /**
     * Held weakly so this layout does not keep an outside listener alive. The listener receives
     * every intercepted event before the drag logic runs.
     */
    WeakReference<View.OnTouchListener> touchListener = new WeakReference<View.OnTouchListener>(null);

	final FloatingWindow owner;
    
    @Override
	public void setOnTouchListener(View.OnTouchListener l) {
		touchListener = new WeakReference<View.OnTouchListener>(l);
		super.setOnTouchListener(l);
	}



	public DragLayout(FloatingWindow owner, Context context) {
		super(context);
		this.owner = owner;
		if (!isInEditMode()) {
			ViewConfiguration vc = ViewConfiguration.get(AppManager.getContext());
			touchSlop = vc.getScaledTouchSlop();
		}
		
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (touchListener.get() != null) {
			touchListener.get().onTouch(this, event);
		}
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// The down point serves as the owner's touch offset for moveBy and as the origin for
			// the slop test.
			owner.setTouchOffset(event.getX(), event.getY());
			downX = event.getX();
			downY = event.getY();
		}
		
		if(event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			if (owner.moving) {
				owner.moveBy(event.getX(), event.getY());
			}
			else {
				if (owner.dragArmed && (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)) {
					requestDisallowInterceptTouchEvent(true);
					owner.moving = true;
				}
			}
			
		}
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			if (owner.moving) {
				owner.stopMoving();
			}
			else {
				performClick();
			}
		}
		
		if (owner.armed && !owner.clicked) {
			owner.clicked = true;
		}
		// Returning true while moving takes the rest of the gesture away from the children.
		boolean retval = owner.moving ? owner.moving :  super.onInterceptTouchEvent(event);
		
		return retval; 
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(event.getActionMasked() == MotionEvent.ACTION_MOVE) {
			if (owner.moving) {
				owner.moveBy(event.getX(), event.getY());
			}
			else {
				if (owner.dragArmed && (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop)) {
					requestDisallowInterceptTouchEvent(true);
					owner.moving = true;
				}
			}
		}
		boolean retval = true;
		if (event.getActionMasked() == MotionEvent.ACTION_UP) {
			if (owner.moving) {
				owner.stopMoving();
			}
			else {
				performClick();
			}
		}
		else {
			retval = super.onTouchEvent(event);
		}
		return retval;
	}
	
	
	
}
