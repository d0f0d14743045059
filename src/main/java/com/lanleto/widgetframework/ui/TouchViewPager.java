/*
 * View pager with the same sideways-gesture rule as the horizontal scroll view. ACTION_DOWN stores
 * the start x, and each ACTION_MOVE more than 10 px from it asks parents not to intercept before
 * normal paging handles the event.
 */
package com.lanleto.widgetframework.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class TouchViewPager extends ViewPager {
	private float touchStartX=0;
	
    public TouchViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        
    }

    public TouchViewPager(Context context) {
        super(context);
        
    }
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	// Keep parents from intercepting once the touch has moved sideways far enough
    	if (ev.getActionMasked() == MotionEvent.ACTION_DOWN  ){
    		touchStartX = ev.getX();
    	} else 	if (ev.getActionMasked() == MotionEvent.ACTION_MOVE  ){
    		// Distance is measured from the down point, not from the previous move, so a slow drag
    		// still passes 10 px eventually.
    		requestDisallowInterceptTouchEvent((Math.abs(ev.getX() - touchStartX)) > 10);
    	}
    	return super.onTouchEvent(ev);
    }
	@Override
	public void setAdapter(PagerAdapter adapter) {
		super.setAdapter(adapter);
	}
}
