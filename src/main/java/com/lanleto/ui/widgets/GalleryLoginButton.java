/*
 * Button that swaps between a normal and a pressed background as touches arrive. It keeps an even
 * padding of 10 dp on all sides, reapplied after every background change.
 */
package com.lanleto.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Button;

import com.lanleto.DrawableResources;

public class GalleryLoginButton extends Button {
	private int normalBackground = DrawableResources.next_button;
	private int pressedBackground = DrawableResources.next_button_pressed;
	/**
	 * Padding in dp. It is used as raw pixels only in the layout editor, where density is not
	 * read.
	 */
	private int basePadding = 10;
	private int padding = basePadding;
	
	public GalleryLoginButton(Context context) {
		super(context);
		initButton();
	}
	public GalleryLoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initButton();
	}
	public GalleryLoginButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initButton();
	}

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only down, up and cancel change the background, and the button's normal touch handling
		// still runs for every event.
		if(event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			setBackgroundResource(pressedBackground);
		} else if(event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
			setBackgroundResource(normalBackground);
		}
		return super.onTouchEvent(event);
	}
	
	private void initButton() {
		setBackgroundResource(normalBackground);
		if(!isInEditMode()) {
			DisplayMetrics metrics = new DisplayMetrics();
			WindowManager manager = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
			manager.getDefaultDisplay().getMetrics(metrics);
			// Example: a density of 1.5 gives 15 px of padding.
			padding = (int)(metrics.density * 10);
		}
		
		setPadding(padding, padding, padding, padding);
	}
	
	/**
	 * Setting a background can replace the view's padding with the drawable's own padding.
	 * Reapplying it here keeps the touch swaps from changing the button's size.
	 */
	@Override
	public void setBackgroundResource(int resid) {
		super.setBackgroundResource(resid);
		setPadding(padding, padding, padding, padding);
	}
}
