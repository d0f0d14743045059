/*
 * Scroll view that records where each touch gesture starts, both in view coordinates and as a y
 * position within the scrolled content, while leaving its scroll behaviour unchanged. Subclasses
 * read the protected fields.
 */
package com.lanleto.ui.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class TouchInterceptingScrollView extends ScrollView {
	/**
	 * View-relative coordinates of the latest down event. They are not updated for moves.
	 */
	protected float lastTouchY = 0;
	protected float lastTouchX = 0;
	/**
	 * Down y measured from the top of the content rather than from the visible area.
	 */
	protected float contentTouchY = 0;
	
	public TouchInterceptingScrollView(Context context) {
		super(context);
	}
	
	public TouchInterceptingScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public TouchInterceptingScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if(event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			lastTouchX = event.getX();
			lastTouchY = event.getY();
			
			Rect scrollBounds = new Rect();
	        getDrawingRect(scrollBounds);
	        // The drawing rect's top equals the current scroll offset. Example: a touch at y 100
	        // with the content scrolled down 300 gives 400.
	        contentTouchY = lastTouchY + scrollBounds.top;
		}
		// Interception is still decided by ScrollView, so recording the touch does not change
		// which view gets the gesture.
		return super.onInterceptTouchEvent(event);
	}
}
