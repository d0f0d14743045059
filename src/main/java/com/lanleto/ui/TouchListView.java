/*
 * Adds drag-to-reorder and swipe handling to a ListView. A drag starts in onInterceptTouchEvent on
 * ACTION_DOWN when the touched row has a handle view and the touch x lies inside that handle: a
 * bitmap of the row is added to the WindowManager as a floating overlay. onTouchEvent then moves
 * the overlay, works out the target position, resizes rows to open a gap, and auto-scrolls near
 * the top and bottom thirds. On release, it removes the overlay and either reports origin and
 * target to the OffsetListener or, in swipe modes 1 and 2, restores the rows without reporting.
 */
package com.lanleto.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.lanleto.R;
import com.lanleto.logic.logging.DebugLog;

/**
 * TouchListView extends ListView to provide the following features:
 * <ol>
 * <li>Drag n' Drop re-ordering of list items</li>
 * <li>Swipe to remove</li>
 * </ol>
 */
public class TouchListView extends ListView 
{
	private int dragPosition;        // Which item is being dragged
	/**
	 * Adapter position of the dragged row at drag start; it stays fixed for the whole drag, while
	 * dragPosition follows the finger.
	 */
	int originPosition;        // Where was the dragged item originally
	/**
	 * Distance from the dragged row's top to the finger, so the overlay keeps the same grip point
	 * as it moves.
	 */
	private int touchOffsetY;
	/**
	 * Difference between screen y and list-local y at drag start, used to turn list coordinates
	 * into window coordinates for the overlay.
	 */
	private int rawYOffset;
	
	private int upperScrollBound;        // The scroll target when we are scrolling up
	private int lowerScrollBound;        // The scroll target when we are scrolling down
	/**
	 * Captured at drag start, and the auto-scroll zones are derived from it.
	 */
	private int listHeight;
	
	/**
	 * Shared scratch Rect reused for handle bounds, overlay bounds and child hit tests, so no
	 * value in it survives from one use to the next.
	 */
	Rect cellRect = new Rect();

	private WindowManager windowManager;
	private WindowManager.LayoutParams dragLayoutParams;

	/**
	 * Stays -1 until the styled attributes or setCellsHeight provide a value; rows are restored to
	 * this height after a drag.
	 */
	private int cellHeight = -1;
	private int expandedHeight = -1;
	private int handleId = -1;
	private UiObserver dragListener;
	private OffsetListener dropListener;
	private final int touchSlop;
	private int backgroundColor = Color.TRANSPARENT;

	/**
	 * Swipe behaviour: 0 enables fling removal when a remove listener is set, 1 and 2 fade the
	 * overlay and cancel the drop near the right or left edge, and the default -1 matches none of
	 * these.
	 */
	private int swipeMode;
	private GestureDetector gestureDetector;
	private Bitmap dragBitmap;
	/**
	 * Non-null only while a drag is in progress; onTouchEvent treats it as the flag for drag
	 * handling.
	 */
	ImageView dragView;
	UiTarget removeListener;


	public TouchListView(Context context, AttributeSet attrs, int defStyle) 
	{
		super(context, attrs, defStyle);
		
		this.swipeMode = -1;
		
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

		if (attrs != null) 
		{
			// Attribute indexes 0 to 4 are cell height, expanded height (defaulting to the cell
			// height), handle id, overlay background color and swipe mode.
			TypedArray a = getContext().obtainStyledAttributes(attrs, R.styleable.TouchListView, 0, 0);
			cellHeight = a.getDimensionPixelSize(0, 0);
			expandedHeight = a.getDimensionPixelSize(1, cellHeight);
			handleId = a.getResourceId(2, -1);
			backgroundColor = a.getColor(3, Color.TRANSPARENT);
			this.swipeMode = a.getInt(4, -1);
			a.recycle();
		}
	}
	
	public TouchListView(Context context, AttributeSet attrs) 
	{
		this(context, attrs, 0);
	}
	
	public final void setHandleId(int id)
	{
		this.handleId = id;
	}

	public void setCellsHeight(int heightPx) 
	{
		this.cellHeight = heightPx;
		// The gap row becomes two cells high, so a 60 px cell gives a 120 px expanded row.
		this.expandedHeight = (int) (2 * this.cellHeight);
	}

	/**
	 * Headers are not supported with the TouchListView
	 */
	@Override
	public final void addHeaderView(View v, Object data, boolean isSelectable) 
	{
		throw new RuntimeException("Headers are not supported with TouchListView");
	}
	
	/**
	 * Headers are not supported with the TouchListView
	 */
	@Override
	public final void addHeaderView(View v) 
	{
		throw new RuntimeException("Headers are not supported with TouchListView");
	}


	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) 
	{
		// Handle swipe-actions (only delete is supported)
		if (removeListener != null && gestureDetector == null && this.swipeMode == 0) 
		{
			// Created lazily on the first intercepted touch after a remove listener is set in
			// swipe mode 0, and kept from then on.
			gestureDetector = new GestureDetector(getContext(), new FlingGestureListener(this));
		}
		
		// Dragging is enabled only when a drag or a drop listener is set.
		if (dragListener != null || dropListener != null) 
		{
			switch (ev.getAction()) 
			{
				case MotionEvent.ACTION_DOWN:
					int x = (int) ev.getX();
					int y = (int) ev.getY();
					// INVALID_POSITION means the touch hit no row, such as the space below the
					// last item, so no drag starts.
					int itemnum = pointToPosition(x, y);

					DebugLog.logDebug(this, "onInterceptTouchEvent ACTION_MOVE x: " + x + "   y:" + y + "   itemnum: " + itemnum);

					if (itemnum == AdapterView.INVALID_POSITION)
					{
						break;
					}
					
					// Children exist only for visible rows, so the child index is the adapter
					// position minus the first visible position.
					View item = getChildAt(itemnum - getFirstVisiblePosition());
					DebugLog.logDebug(this, "onInterceptTouchEvent ACTION_MOVE x: " + x + "   y:" + y + "   itemnum: " + itemnum + "   item-firstVisible: " + (itemnum - getFirstVisiblePosition()));

					if (hasHandle(item)) 
					{
						touchOffsetY = y - item.getTop();
						// Example: touch y 150 on a row whose top is 120 gives touchOffsetY 30;
						// rawY 400 gives rawYOffset 250.
						rawYOffset = (int) ev.getRawY() - y;

						View dragHandle = item.findViewById(handleId);
						
						Rect r = cellRect;
						r.left = dragHandle.getLeft();
						r.right = dragHandle.getRight();
						r.top = dragHandle.getTop();
						r.bottom = dragHandle.getBottom();

						// Only the horizontal span of the handle is tested, and the edges
						// themselves do not count.
						if (r.left < x && x < r.right) 
						{
							// Switching the cache off and on again forces a fresh snapshot of the
							// row's current look before the bitmap is made from it.
							item.setDrawingCacheEnabled(false);
							item.setDrawingCacheEnabled(true);

							Bitmap bitmap = Bitmap.createBitmap(item.getDrawingCache());
							Rect globalVisibleRect = new Rect();
							
							// The list's left edge in screen coordinates, used to line the overlay
							// up with the list horizontally.
							getGlobalVisibleRect(globalVisibleRect, null);
							
							int left = globalVisibleRect.left;

							// Clears any overlay left from an earlier drag, so only one exists at
							// a time.
							removeDragView();

							dragLayoutParams = new WindowManager.LayoutParams();
							dragLayoutParams.gravity = Gravity.TOP | Gravity.LEFT;

							dragLayoutParams.x = left;
							// Row top in screen coordinates; with the numbers above, 150 - 30 +
							// 250 = 370, which matches rawY 400 minus the 30 px grip.
							dragLayoutParams.y = y - touchOffsetY + rawYOffset;
							
							dragLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
							dragLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
							
							// FLAG_NOT_TOUCHABLE lets touches pass through the overlay to the
							// list, so the list keeps receiving the gesture.
							dragLayoutParams.flags =
								WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
								WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
								WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
								WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;

							dragLayoutParams.format = PixelFormat.TRANSLUCENT;
							dragLayoutParams.windowAnimations = 0;

							ImageView v = new ImageView(getContext());
							v.setBackgroundColor(backgroundColor);
							v.setImageBitmap(bitmap);

							dragBitmap = bitmap;

							// "window" is the window manager service name.
							windowManager = (WindowManager) getContext().getSystemService("window");
							windowManager.addView(v, dragLayoutParams);
							dragView = v;

							// Initialize viewing contraints so we know when to auto-scroll
							dragPosition = itemnum;
							originPosition = dragPosition;
							listHeight = getHeight();
							// Auto-scroll zones are the top and bottom thirds, pushed past the
							// finger by touchSlop so a drag starting inside a zone does not scroll
							// at once; with height 900, y 100 and slop 16, upper is 84 and lower
							// 600.
							int scrollWindowHeight = listHeight / 3;
							upperScrollBound = Math.min(y - touchSlop, scrollWindowHeight);
							lowerScrollBound = Math.max(y + touchSlop, listHeight * 2 / 3);
							// Returns without calling the superclass, so ListView's own intercept
							// handling is skipped for this event.
							return false;
						}

						// The row has a handle but the touch missed it, so no drag is active.
						dragView = null;
					}
					break;
			}
		}
		return super.onInterceptTouchEvent(ev);
	}

	private boolean hasHandle(View item) 
	{
		return item.findViewById(handleId) != null;
	}

	static void restoreChildrenAndRefresh(TouchListView view)
	{
		// Package-level entry point that restores all rows and also resets the adapter.
		view.restoreChildren(true);
	}

	private void updateDragSpacing() 
	{
		// Child index of the row to expand; when the target is below the origin, the expanded row
		// is one child further down. With origin 3, target 5 and first visible 0, child 6 is
		// expanded.
		int startPosition = dragPosition - getFirstVisiblePosition();
		
		if (dragPosition > originPosition)
		{
			startPosition++;
		}

		View item = getChildAt(originPosition - getFirstVisiblePosition());

		int i = 0;
		while (true) 
		{
			View child = getChildAt(i);
			if (child == null) 
			{
				break;
			}
			
			int height = cellHeight;
			int visibility = View.VISIBLE;

			// The original row stays invisible at full height while the target equals the origin;
			// otherwise it shrinks to 1 px and its space moves to the expanded row.
			if (child.equals(item)) 
			{
				// Hide the dragged item unless it hasn't moved
				if (dragPosition == originPosition) 
				{
					visibility = View.INVISIBLE;
				}
				else
				{
					height = 1;
				}
			} 
			else if (i == startPosition && dragPosition < getCount() - 1) 
			{
				height = expandedHeight;
			}

			// Rows without a handle keep their own layout.
			if (hasHandle(child)) 
			{
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				lp.height = height;
				child.setLayoutParams(lp);
				child.setVisibility(visibility);
			}
			i++;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) 
	{
		boolean handled = false;

		// Every event reaches the fling detector before drag handling, and its result does not
		// affect what this method returns.
		if (gestureDetector != null)
		{
			gestureDetector.onTouchEvent(ev);
		}

		// Drag handling runs only while an overlay exists.
		if ((dragListener != null || dropListener != null) && dragView != null)
		{
			float alpha = 1.0F;
			int action = ev.getAction();
			switch (action) 
			{
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// The overlay's bounds are read before removeDragView clears dragView.
					Rect r = cellRect;
					dragView.getDrawingRect(r);
					
					removeDragView();
					
					// Mode 1 cancels the drop when the finger is released past three quarters of
					// the overlay width (above 300 for a width of 400); mode 2 does the same in
					// the left quarter. Both restore the rows with an adapter reset and never call
					// the drop listener.
					if (this.swipeMode == 1 && ev.getX() > r.left + (r.width() * 3 / 4))
					{
						restoreChildren(true);
					}
					else if (this.swipeMode == 2 && ev.getX() < r.left + (r.width() / 4))
					{
						restoreChildren(true);
					}
					else if (dropListener != null && dragPosition >= 0 && dragPosition < getCount()) 
					{
						// A release inside 0 to getCount()-1 reports the origin and the target,
						// then restores the rows without resetting the adapter.
						dropListener.onOffsetsChanged(originPosition, dragPosition);
						restoreChildren(false);
					}
					else
					{
						restoreChildren(false);
					}
					
					// Release is consumed here, so ListView never sees it.
					handled = true;
					break;

				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					int x = (int) ev.getX();
					int y = (int) ev.getY();

					int width = dragView.getWidth();
					
					// Mode 1 fades the overlay across the right half; with width 400, x 300 gives
					// (400-300)/200 = 0.5.
					if (this.swipeMode == 1)
					{
						if (x > width / 2)
						{
							alpha = ((float)(width - x)) / (width / 2);	
						}
						dragLayoutParams.alpha = alpha;	
					}
					else if (this.swipeMode == 2)
					{
						// Mode 2 mirrors this on the left half; with x 100, the alpha is 100/200 =
						// 0.5.
						if (x < width / 2)
						{
							alpha = ((float)(x)) / (width / 2);	
						}
						dragLayoutParams.alpha = alpha;	
					}
					
					// Only y follows the finger; the overlay's x stays where the drag began.
					dragLayoutParams.y = y - touchOffsetY + rawYOffset;
					windowManager.updateViewLayout(dragView, dragLayoutParams);

					int tmpPosition = -1;
					
					// The probe point is the dragged row's top in list coordinates, moved up by 32
					// px.
					int realy = y - touchOffsetY - 32;

					Rect r1 = cellRect;
					
					int nb = getChildCount();
					// Scans the children from the bottom up and takes the first whose hit rect
					// contains the probe point.
					for (int c = nb - 1; c >= 0; c--)
					{
						View child = getChildAt(c);
						child.getHitRect(r1);
						if (r1.contains(0, realy))
						{
							tmpPosition = c + this.getFirstVisiblePosition();
							break;
						}
					}
					
					if (tmpPosition >= 0)
					{
						// Targets at or above the origin are shifted down one: with origin 3,
						// hovering over position 2 gives target 3, and hovering over position 5
						// gives 5.
						if (tmpPosition <= originPosition)
						{
							tmpPosition++;	
						}	
					}
					else if (realy < 0)
					{
						// A probe above the list targets position 0, while a probe below the last
						// child leaves -1, so nothing is updated and no scrolling happens.
						tmpPosition = 0;
					}
					
					DebugLog.logDebug(this, "onTouchEvent ACTION_MOVE x: " + x + "   y:" + y + "   itemnum: " + tmpPosition);
					
					if (tmpPosition >= 0)
					{
						// Row sizes are recomputed only on ACTION_DOWN or when the target changes,
						// not on every move.
						if (action == MotionEvent.ACTION_DOWN || tmpPosition != dragPosition)
						{
							dragPosition = tmpPosition;
							updateDragSpacing();
						}

						// Scroll?
						int scrollVOffset = 0;
						// Once the finger leaves a zone, the bound set by touchSlop at drag start
						// is reset to the plain third line.
						if (y >= listHeight / 3)
						{
							upperScrollBound = listHeight / 3;
						}
						if (y <= listHeight * 2 / 3)
						{
							lowerScrollBound = listHeight * 2 / 3;
						}

						if (y > lowerScrollBound) 
						{
							// Speed doubles beyond the halfway point of a zone: with height 900
							// and lower bound 600, y above 750 scrolls 16 px per event and y from
							// 601 to 750 scrolls 4 px.
							scrollVOffset = y > (listHeight + lowerScrollBound) / 2 ? 16 : 4;
						} 
						else if (y < upperScrollBound)
						{
							scrollVOffset = y < upperScrollBound / 2 ? -16 : -4;
						}

						if (scrollVOffset != 0) 
						{
							// Scrolls by re-anchoring the row at mid-height with its top shifted
							// by the offset; if the midpoint hits no row, the probe moves down by
							// the divider height plus 64 px.
							int itemPosition = pointToPosition(0, listHeight / 2);
							
							if (itemPosition == AdapterView.INVALID_POSITION)
							{
								itemPosition = pointToPosition(0, listHeight / 2 + getDividerHeight() + 64);
							}

							View item = getChildAt(itemPosition - getFirstVisiblePosition());

							DebugLog.logDebug(this, "onTouchEvent ACTION_MOVE x: " + x + "   y:" + y + "   itemnum: " + tmpPosition + "  item-firstVisible: " + (tmpPosition - getFirstVisiblePosition()));
							
							// If both probes miss, the index is negative, getChildAt returns null,
							// and no scroll happens for this event.
							if (item != null)
							{
								setSelectionFromTop(itemPosition, item.getTop() - scrollVOffset);
							}
						}
					}

					handled = true;
					break;

				default:
					// While dragging, all other actions are consumed as well.
					handled = true;
					break;
			}
		}

		if (!handled)
		{
			// Without an active drag, ListView's normal touch handling applies.
			handled = super.onTouchEvent(ev);
		}
		
		return handled;
	}

	/**
	 * Can be called repeatedly; the overlay is detached and its image cleared before the bitmap is
	 * recycled, so the window never draws a recycled bitmap.
	 */
	final void removeDragView() 
	{
		if (dragView != null) 
		{
			WindowManager wm = (WindowManager) getContext().getSystemService("window");
			wm.removeView(dragView);
			dragView.setImageDrawable(null);

			dragView = null;
		}
		
		if (dragBitmap != null) 
		{
			dragBitmap.recycle();
			dragBitmap = null;
		}
	}

	/**
	 * Restore all list items with a handle to the normal cell height and make them visible again.
	 */
	private void restoreChildren(boolean refresh) 
	{
		// Walks the children by index. On reaching the end, it optionally resets the adapter while
		// keeping the scroll position, runs a layout pass, and re-checks the same index, returning
		// only when that index is still empty, so rows created by the relayout are restored too.
		int i = 0;
		while (true) 
		{
			View child = getChildAt(i);
			if (child == null) 
			{
				if (refresh)
				{
					int firstVisible = getFirstVisiblePosition();
					// Saves the first visible position and its top offset so the adapter reset
					// below does not move the list.
					int top = getChildAt(0).getTop();
					
					//Expensive refresh of the list
					setAdapter(getAdapter());
					setSelectionFromTop(firstVisible, top);
				}
				
				layoutChildren();
				child = getChildAt(i);
				if (child == null)
				{
					return;
				}
			}

			if (hasHandle(child)) 
			{
				ViewGroup.LayoutParams lp = child.getLayoutParams();
				// Undoes updateDragSpacing by giving each handle row the normal height and making
				// it visible.
				lp.height = cellHeight;
				child.setLayoutParams(lp);
				child.setVisibility(View.VISIBLE);
			}

			i++;
		}
	}
	

	/**
	 * A non-null drag listener alone is enough to let drags start.
	 */
	public void setDragListener(UiObserver dragListener) 
	{
		this.dragListener = dragListener;
	}

	/**
	 * Add an OffsetListener to the list view. This will also enable drag-operations. The OffsetListener
	 * receives the original and the drop position.
	 * 
	 * @param l
	 * the OffsetListener
	 */
	public void setDropListener(OffsetListener l) 
	{
		this.dropListener = l;
	}
	
	public void setRemoveListener(UiTarget l)
	{
		// Combined with swipe mode 0, this makes the next intercepted touch create the fling
		// detector.
		this.removeListener = l;
	}
}
