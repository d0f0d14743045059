/*
 * Horizontal scroll view that keeps ancestor views from taking over a gesture once it has gone
 * sideways. It records the x of each ACTION_DOWN. On each ACTION_MOVE it asks the parent chain to
 * stop intercepting when the finger is more than 10 px from that start, and every event then goes
 * on to the base scroll handling.
 */
package com.lanleto.widgetframework.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.HorizontalScrollView;

public class TouchHorizontalScrollView extends HorizontalScrollView {
	private float touchStartX=0;
	
    public TouchHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
    }

    public TouchHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }

    public TouchHorizontalScrollView(Context context) {
        super(context);
        
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	// Keep parents from intercepting once the touch has moved sideways far enough
    	if (ev.getActionMasked() == MotionEvent.ACTION_DOWN  ){
    		touchStartX = ev.getX();
    	} else 	if (ev.getActionMasked() == MotionEvent.ACTION_MOVE  ){
    		// The flag is recomputed on every move: a touch that starts at x 100 and reaches 115
    		// sends true, and drifting back to 105 sends false again.
    		requestDisallowInterceptTouchEvent((Math.abs(ev.getX() - touchStartX)) > 10);
    	}
    	return super.onTouchEvent(ev);
    }
}
