/*
 * Gallery that also passes touches on to its selected child, so the centred item can react to
 * presses while the gallery still scrolls. The intercept step claims every gesture and forwards
 * the down event to the selected child. Later events arrive in onTouchEvent, which keeps
 * forwarding them until the finger moves beyond a slop. After that it cancels the child and stops
 * forwarding. Each forwarded event is copied and shifted left by offsetX, which init and each down
 * event compute.
 */
package com.lanleto.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.Gallery;

public class BetterGallery extends Gallery {
	/**
	 * Twice the platform touch slop in pixels, set in init. Movement beyond it counts as a scroll.
	 */
	private float touchSlop = 0;
	private float density = 1;
	/**
	 * Starting shift in dp. init scales it by density, and each down event replaces it with a
	 * value taken from the view widths.
	 */
	private float offsetX = -20;
	/**
	 * Set once a move passes the slop, reset on each down. While it is set, no more events reach
	 * the child.
	 */
	private boolean scrolled = false;
	private float downX = 0;
	private float downY = 0;
	
	public BetterGallery(Context context) {
		super(context);
		init();
	}
	public BetterGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public BetterGallery(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * In the layout editor the display metrics are not read, so density stays 1.
	 */
	private void init() {
		ViewConfiguration configuration = ViewConfiguration.get(getContext());
		if(!isInEditMode()) {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager manager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
			manager.getDefaultDisplay().getMetrics(metrics);
			int width = metrics.widthPixels;
			density = metrics.density;
		}
		
		offsetX = offsetX * density;
		// Example: a scaled touch slop of 16 px gives a threshold of 32 px.
		touchSlop = 2 * configuration.getScaledTouchSlop();
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent me) {

		// The super call still runs so the gallery tracks the gesture for its own scrolling, but
		// its answer is replaced below.
		boolean result = super.onInterceptTouchEvent(me);
		View selectedView = getSelectedView();
		int actionPointerUp = me.getActionMasked();

		
		// Only the down event is forwarded here. After that, onTouchEvent handles the rest of the
		// gesture.
		if(actionPointerUp == MotionEvent.ACTION_DOWN) {
			Rect rect = new Rect();
			if(selectedView != null) {
				selectedView.getDrawingRect(rect);
			}
			
			// Half the horizontal space the selected child leaves unfilled. Example: gallery width
			// 480 and child rect right 400 give -0.5 * 80 = -40, so event x moves 40 px left. With
			// no selected child the rect stays empty, so right is 0 and the shift is half the
			// gallery width.
			offsetX = -0.5f * ((float)(getWidth() - rect.right));
			scrolled = false;
			downX = me.getX();
			downY = me.getY();

			// A copy is sent so the shift does not change the event the gallery itself goes on to
			// use.
			MotionEvent event = MotionEvent.obtain(me);
			event.offsetLocation(offsetX, 0);
			if (selectedView != null) {
				selectedView.dispatchTouchEvent(event);
			}
			
		}
		

		// Returning true on every event routes the whole gesture to this view's onTouchEvent
		// instead of its children, which is why the child only sees the copies sent by hand.
		return true;
	}
	

	@Override
	public boolean onTouchEvent(MotionEvent me) {
		// The gallery's own handling runs first, and its result is what this method returns.
		boolean result = super.onTouchEvent(me);
		
		int actionPointerUp = me.getActionMasked();

		View selectedView = getSelectedView();
		Rect rect = new Rect();
		// With no selected child nothing is forwarded, but the gallery still scrolls.
		if(selectedView != null) {
			selectedView.getDrawingRect(rect);

			offsetX = -0.5f * ((float)(getWidth() - rect.right));
			
			if(actionPointerUp == MotionEvent.ACTION_MOVE) {
				float diffX = Math.abs(downX - me.getX());
				float diffY = Math.abs(downY - me.getY());
				
				
				// The distance is measured from the down point on each axis separately. Example:
				// with a 32 px threshold, a 40 px horizontal drag cancels the child even if the
				// vertical move is 0.
				if(diffX > touchSlop || diffY > touchSlop) {
					scrolled = true;
					MotionEvent event = MotionEvent.obtain(me);
					event.offsetLocation(offsetX, 0);
					event.setAction(MotionEvent.ACTION_CANCEL);
					// Once the move counts as a scroll, the child is told the gesture ended
					// without a click, so a pressed state clears.
					selectedView.dispatchTouchEvent(event);
				} else {
					MotionEvent event = MotionEvent.obtain(me);
					event.offsetLocation(offsetX, 0);
					selectedView.dispatchTouchEvent(event);
				}
			} else if(actionPointerUp == MotionEvent.ACTION_CANCEL && !scrolled) {
				MotionEvent event = MotionEvent.obtain(me);
				event.offsetLocation(offsetX, 0);
				event.setAction(MotionEvent.ACTION_CANCEL);
				selectedView.dispatchTouchEvent(event);
			} else if(actionPointerUp == MotionEvent.ACTION_UP && !scrolled) {
				MotionEvent event = MotionEvent.obtain(me); 
				event.offsetLocation(offsetX, 0);
				// The up reaches the child only when there was no scroll, so only a tap can finish
				// as a click on the child.
				event.setAction(MotionEvent.ACTION_UP);
				selectedView.dispatchTouchEvent(event);
			} else if(!scrolled) {
				MotionEvent event = MotionEvent.obtain(me);
				event.offsetLocation(offsetX, 0);
				selectedView.dispatchTouchEvent(event);
			}
		}

		return result;
	}
	
}
