/*
 * Owns an overlay view added directly to the WindowManager, made up of a DragLayout root built by
 * initLayout, the window layout params that place it, and an attached flag. Content is added to
 * the root first; attach then adds it to the window manager. moveBy and moveTo change the params'
 * x and y and push them while attached. detach removes the view and builds a fresh empty root. The
 * DragLayout reads and sets the moving, armed, clicked and dragArmed flags directly while handling
 * touches.
 */
package com.lanleto.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.RelativeLayout;

/*
 * Manages a floating overlay window that can be attached to the window
 * manager, moved and detached again.
 */
public final class FloatingWindow {

	private Context context = null;
	private volatile WindowManager windowManager = null;
	private volatile LayoutParams layoutParams = null;
	/**
	 * Width in dp. The constructor converts it to pixels with the display density; for example,
	 * 288 dp at density 2.0 gives 576 pixels.
	 */
	private int widthDp = 288; 
	private boolean attached = false;
	private int screenWidth = 0;
	private int screenHeight = 0;
	private float density = 0;
	private int scaledWidth = 0;
	

	private ViewGroup rootView = null;
	private boolean dragging = false;
	private float touchOffsetX = 0;
	private float touchOffsetY = 0;
	boolean moving = false;
	boolean armed = false;
	boolean clicked = false;
	boolean dragArmed = false;

	
	
	public final void stopMoving() {
		if (moving) {
			moving = false;
		}
	}
	
	public final void arm() {
		armed = true;
	}

	public final boolean isClicked() {
		return clicked;
	}

	public FloatingWindow(Context context){
		this.context = context;
		dragging = false;
		
		windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics metric = new DisplayMetrics();
		Display display = windowManager.getDefaultDisplay();
		display.getMetrics(metric);
		int rotation = windowManager.getDefaultDisplay().getRotation();
		boolean isLandscape = (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270);
		// Width and height are swapped when the display is rotated 90 or 270 degrees, so
		// screenWidth and screenHeight stay on the same sides of the screen in any rotation.
		screenWidth = isLandscape ? metric.heightPixels : metric.widthPixels;
		screenHeight = isLandscape ? metric.widthPixels : metric.heightPixels;
		density = metric.density;
		scaledWidth = (int) (this.widthDp * density);
		initLayout();
	}

	private void initLayout() {

		rootView = new DragLayout(this, this.context);

		layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, 
				LayoutParams.WRAP_CONTENT);

		// raw window type and flags of the overlay; 2038 is the application overlay window type
		layoutParams.type = 2038;
		layoutParams.flags = 7209481;
		layoutParams.width = LayoutParams.WRAP_CONTENT;
		layoutParams.height = LayoutParams.WRAP_CONTENT;
		layoutParams.x = 0;
		layoutParams.y = 0;
		layoutParams.gravity = Gravity.CENTER;
		layoutParams.format = PixelFormat.TRANSPARENT;
		layoutParams.horizontalMargin = 0.0f;
		layoutParams.verticalMargin = 0.0f;

		rootView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}
	
	public final void addContent(View contentView, RelativeLayout.LayoutParams contentViewParams) {

		rootView.addView(contentView, contentViewParams);
	}

	public final void addOverlay(View overlay, RelativeLayout.LayoutParams params) {
		rootView.addView(overlay, params);
	}

	public final boolean isAttached() {
		return this.attached;
	}
	
	public final void attach() {
		// The attached flag keeps a second attach from adding the same root view twice.
		if (windowManager != null && layoutParams != null && !attached) {
			windowManager.addView(rootView, layoutParams);
			attached = true;
		}
		
	}
	public final void detach() {
		if (attached) {
			attached = false;
			windowManager.removeView(rootView);
			// A new root and new params replace the removed ones, so the position resets to 0,0.
			// Content must be added again before the next attach.
			initLayout();			
		}
	}

	public final void moveBy(float x, float y) {
		LayoutParams params = layoutParams;
        // Half of the pointer's offset from the down point is added on each move event. For
        // example, with the down at x 40 and a move at x 60, x grows by 10; the int cast truncates
        // any fraction.
        int newX = params.x + ((int) ((x - touchOffsetX) / 2));
        int newY = params.y + ((int) ((y - touchOffsetY) / 2));

        params.x = newX;
        params.y = newY;

        if (attached) {
            windowManager.updateViewLayout(rootView, params);
        }
	}

	
	
	public int getX() {
		return layoutParams.x;
	}

	public int getY() {
		return layoutParams.y;
	}

	public final void moveTo(int x, int y) {
        layoutParams.x = x;
        layoutParams.y = y;
        
        if (attached) {
            windowManager.updateViewLayout(rootView, layoutParams);
        } else {
        	rootView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
	}

	public void setTouchOffset(float x, float y) {
		touchOffsetY = y;
		touchOffsetX = x; 
	}

	public void enableDrag() {
		this.dragArmed = true;
	}

}
