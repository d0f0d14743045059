package com.lanleto.ui.screens;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanleto.DimenResources;

/**
 * <p>
 * A ListView that lets the user drag its items to a new position
 * within the list. 
 * </p>
 */

public class DDListView extends ListView {

	/** Touch Y above which dragging scrolls the list up                   */
	private int upperBound;
	/** Touch Y below which dragging scrolls the list down                 */
	private int lowerBound;
	/** 
	 * Margin around the touch point used when computing the scroll
	 * bounds at the start of a drag. 
	 */
	private int dragMargin;
	/** Height of the regular (normal) list item view. (Pixels)            */
	private int normalHeight;
	/**
	 * Height of the list item view expanded below the drop point. (Pixels)
	 */ private int expandedHeight;
	/** Position of the view that is currently being dragged               */
	private int dragPosition;
	/** Position of the view originally being dragged                      */
	private int originalPosition;
	/** 
	 * Distance from the top of the view where the drag started, in pixels 
	 */
	private int touchOffsetY;
	/** 
	 * Offset of the hit, relative to the screen                           
	 */
	private int touchOffsetRaw;
	/** List item currently being dragged                                  */
	private ImageView dragView;
	/** Bitmap image of the list item currently being dragged              */
	private Bitmap dragBitmap;
	/** Reusable storage to improve speed in onTouchEvent()                */
	private Rect hitRect = new Rect();
	/** Layout parameters of the floating drag image                       */
	private WindowManager.LayoutParams dragLayoutParams;
	/** Window manager holding the floating drag image                     */
	private WindowManager windowManager;
	/** Height, in pixels, of the DDListView                               */
	private int listHeight;
	/** Half Height of a normal view                                       */
	private int halfNormalHeight;
	/**
	 * Initializes a DDListView
	 * 
	 * @param context the environment the listview is created in
	 * @param attributes the attributes that define the xml usage
	 */
	public DDListView(Context context, AttributeSet attributes) {
		super(context, attributes);
		Resources res = getResources();
		// Item heights come from dimension resources already converted to whole pixels.
		// halfNormalHeight is derived once here by integer division, e.g. 75 px gives 37.
		normalHeight   = res.getDimensionPixelSize(DimenResources.normal_height);
		halfNormalHeight = normalHeight / 2;
		expandedHeight = res.getDimensionPixelSize(DimenResources.expanded_height);
	}
	/**
	 * Starts a drag on touch down by creating a floating image of the
	 * touched list item.
	 * 
	 * @param event the motion event to answer to
	 * @return false if a drag was started, otherwise the result of the superclass
	 */
	@Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
		// Dragging is offered only when at least one listener is set; otherwise touches go
		// straight to the ListView.
		if (this.dragListener != null || this.dropListener != null) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				int x = (int) event.getX();
				int y = (int) event.getY();
				// A touch on a divider or below the last row gives INVALID_POSITION and starts no
				// drag.
				int pp = pointToPosition(x, y);
				if (pp != INVALID_POSITION) {
					ViewGroup vg = (ViewGroup) getChildAt(pp
							- getFirstVisiblePosition());
					// touchOffsetY keeps the finger's distance from the row top, and
					// touchOffsetRaw turns list Y into screen Y.
					this.touchOffsetY = y - vg.getTop();
					this.touchOffsetRaw = (int) event.getRawY() - y;
					vg.setDrawingCacheEnabled(true);
					// The drawing cache is copied so the floating image owns its bitmap;
					// clearDragState recycles dragBitmap, which must not be the row's own cache.
					Bitmap bm = Bitmap.createBitmap(vg.getDrawingCache());
					// clear some state if we were already dragging
					clearDragState();
					// now create the new image view
					this.dragLayoutParams = new WindowManager.LayoutParams();
					this.dragLayoutParams.gravity = Gravity.TOP;
					this.dragLayoutParams.x = 0;
					// Places the image over the touched row on screen. Example: row top 100, touch
					// y 130, list top at screen Y 200 give offsets 30 and 200, so y is 300.
					this.dragLayoutParams.y = y - touchOffsetY + touchOffsetRaw;

					this.dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
					this.dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
					// The floating image neither takes focus nor touches, so the gesture keeps
					// reaching this list; the layout flags let it be placed by screen Y even past
					// the window edges.
					this.dragLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
							| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
							| WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
							| WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
							| WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
					this.dragLayoutParams.format = PixelFormat.TRANSLUCENT;
					this.dragLayoutParams.windowAnimations = 0;
					Context context = getContext();
					ImageView v = new ImageView(context);
					v.setImageBitmap(bm);
					// The new bitmap is stored only after clearDragState has run, so only the
					// previous drag's bitmap is recycled.
					this.dragBitmap = bm;
					// "window" is the WINDOW_SERVICE name that clearDragState uses to remove this
					// view.
					this.windowManager = (WindowManager) context.getSystemService("window");
					this.windowManager.addView(v, dragLayoutParams);
					this.dragView = v;
					this.dragPosition = pp;
					this.originalPosition = this.dragPosition;
					this.listHeight = getHeight();
					int margin = this.dragMargin;
					// Scrolling starts beyond the outer thirds or, if the drag began inside one,
					// beyond the start point. Example: height 900, y 200, margin 0 give upperBound
					// 200 and lowerBound 600.
					this.upperBound = Math.min(y - margin, listHeight / 3);
					this.lowerBound = Math.max(y + margin,listHeight * 2 / 3);
					// The down is not intercepted; while dragView is set, onTouchEvent follows the
					// drag.
					return false;
				}
				break;
			}
			}
		}
		return super.onInterceptTouchEvent(event);
	}

	/**
	 * Returns the adapter position of the child containing the point,
	 * or -1 if there is none.
	 */
	private int positionAt(int x, int y) {
		int i;
		int position;
		// Above the first child the point is probed one normal row lower and the row before that
		// is returned, repeating until y is non-negative. Example: normalHeight 60, y -20 probes y
		// 40; a hit at 5 returns 4. A hit at 0, or none, falls through to the hit test.
		if (y < 0) {
			position = positionAt(x, y + normalHeight);
			if (position > 0) {
				return position - 1;
			}
		}
		Rect rect = this.hitRect;
		// Children are tested last to first against the reused hitRect; the first match gives the
		// adapter position, and no match gives -1.
		i = getChildCount() - 1;
		while (true) {
			if (i < 0) {
				position = -1;
				break;
			}
			getChildAt(i).getHitRect(rect);
			if (rect.contains(x, y)) {
				position = i + getFirstVisiblePosition();
				break;
			}
			i--;
		}
		return position;
	}
	/**
     * Handle a touch event.
     */    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Drag handling runs only while a floating image exists; otherwise the ListView's default
        // handling applies and its result is returned.
        if ((this.dragListener != null || this.dropListener != null) && this.dragView != null) {
            int item;
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_MOVE:
                    int x = (int) event.getX();
                    int y = (int) event.getY();
                    // The image follows the finger, keeping the offset the finger had within the
                    // row.
                    this.dragLayoutParams.y = y - this.touchOffsetY + this.touchOffsetRaw;
                    this.windowManager.updateViewLayout(this.dragView, this.dragLayoutParams);
                    // The probe sits half a normal row above the image top, so the target changes
                    // once the image covers half a row. Example: y 400, offset 30, half 37 probes
                    // y 333.
                    item = positionAt(0, (y - this.touchOffsetY) - this.halfNormalHeight);
                    if (item >= 0) {
                        // Rows at or above the original position count one further down; rows
                        // below it are used as they are.
                        if (item <= this.originalPosition) {
                            item++;
                        }
                    } else if ((y - this.touchOffsetY) - this.halfNormalHeight < 0) {
                        // A probe above the list top targets the first position. A miss elsewhere
                        // leaves item at -1 and changes no layout.
                        item = 0;
                    }
                    if (item >= 0) {
                        // Rows are laid out again only on the down or when the target changes.
                        if (event.getAction() == MotionEvent.ACTION_DOWN || item != this.dragPosition) {
                            if (this.dragListener != null) {
                                ScreenEventListener listener = this.dragListener;
                                int from = this.dragPosition;
                            }
                            this.dragPosition = item;
                            // last is the child index that opens the gap. When moving down it is
                            // one further, since the original row still takes a child index above
                            // it.
                            int last = this.dragPosition - getFirstVisiblePosition();
                            if (this.dragPosition > this.originalPosition) {
                                last++;
                            }
                            View v = getChildAt(this.originalPosition - getFirstVisiblePosition());
                            int i = 0;
                            while (true) {
                                View item2 = getChildAt(i);
                                if (item2 == null) {
                                    break;
                                }
                                int height = this.normalHeight;
                                int visibility = View.VISIBLE;
                                if (item2.equals(v)) {
                                    // Away from its slot, the original row collapses to 1 pixel.
                                    // Over its own slot it keeps full height but becomes invisible
                                    // (4 is View.INVISIBLE), so its space serves as the gap.
                                    if (this.dragPosition != this.originalPosition) {
                                        visibility = 0;
                                        height = 1;
                                    } else {
                                        visibility = 4;
                                    }
                                } else if (i == last && this.dragPosition < getCount() - 1) {
                                    height = this.expandedHeight;
                                }
                                ViewGroup.LayoutParams params = item2.getLayoutParams();
                                params.height = height;
                                item2.setLayoutParams(params);
                                item2.setVisibility(visibility);
                                i++;
                            }
                        }
                        // Once the finger leaves the starting band, each bound falls back to its
                        // outer third and stays there.
                        if (y >= this.listHeight / 3) {
                            this.upperBound = this.listHeight / 3;
                        }
                        if (y <= (this.listHeight * 2) / 3) {
                            this.lowerBound = (this.listHeight * 2) / 3;
                        }
                        int speed = 0;
                        // Speed is 16 pixels per event in the outer half of a scroll zone and 4 in
                        // the inner half. Example: height 900 and lowerBound 600 give 16 above y
                        // 750 and 4 from 601 to 750.
                        if (y > this.lowerBound) {
                            if (y > (this.listHeight + this.lowerBound) / 2) {
                                speed = 16;
                            } else {
                                speed = 4;
                            }
                        } else if (y < this.upperBound) {
                            if (y < this.upperBound / 2) {
                                speed = -16;
                            } else {
                                speed = -4;
                            }
                        }
                        if (speed != 0) {
                            // The middle row is the scroll anchor; if the middle hits a divider, a
                            // point 64 pixels further down is tried.
                            int ref = pointToPosition(0, this.listHeight / 2);
                            if (ref == -1) {
                                ref = pointToPosition(0, (this.listHeight / 2) + getDividerHeight() + 64);
                            }
                            View v2 = getChildAt(ref - getFirstVisiblePosition());
                            if (v2 != null) {
                                // Moving the anchor's top by -speed scrolls the content; positive
                                // speed brings rows further down into view.
                                setSelectionFromTop(ref, v2.getTop() - speed);
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    Rect r = this.hitRect;
                    this.dragView.getDrawingRect(r);
                    // Clearing first sets dragView to null, so later events fall back to default
                    // handling.
                    clearDragState();
                    // A drop is reported only for a position inside the adapter's range.
                    if (!(this.dropListener == null || this.dragPosition < 0 || this.dragPosition >= getCount())) {
                        ScreenStateListener listener = this.dropListener;
                        int from = this.originalPosition;
                        int to = this.dragPosition;
                    }
                    // Every row gets normal height and visibility back. When a child is missing,
                    // the list is laid out once more and the index retried; the loop ends when it
                    // is still missing.
                    int i2 = 0;
                    while (true) {
                        View item3 = getChildAt(i2);
                        if (item3 == null) {
                            layoutChildren();
                            item3 = getChildAt(i2);
                            if (item3 == null) {
                                break;
                            }
                        }
                        ViewGroup.LayoutParams params2 = item3.getLayoutParams();
                        params2.height = this.normalHeight;
                        item3.setLayoutParams(params2);
                        item3.setVisibility(View.VISIBLE);
                        i2++;
                    }
            }
        } else {
            return super.onTouchEvent(event);
        }
        // All events are consumed while a drag image is shown.
        return true;
    }
	/** Removes the floating drag image and frees its bitmap. */
	    private void clearDragState() {        if (this.dragView != null) {
			((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(this.dragView);
			// The view is removed and cleared before the bitmap is recycled, so nothing draws a
			// recycled bitmap.
			this.dragView.setImageDrawable(null);
			this.dragView = null;
		}
		if (this.dragBitmap != null) {
			this.dragBitmap.recycle();
			this.dragBitmap = null;
		}
	}

	/**
	 * Set the drag listener of the listview
	 * 
	 * @param dragListener the dragListener/stub to use
	 */
	public void setDragListener(ScreenEventListener dragListener) {
		this.dragListener = dragListener;
	}

	/**
	 * Set the drop listener of the listview
	 * 
	 * @param dropListener the dropListener/stub to use
	 */
	public void setDropListener(ScreenStateListener dropListener) {
		this.dropListener = dropListener;
	}
	/** Backing field for the Dragging Listener                            */
	private ScreenEventListener dragListener;
	/** Backing field for the Dropping Listener                            */
	private ScreenStateListener dropListener;

}
