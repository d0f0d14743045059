/*
 * Adapter view that lays out adapter items side by side and scrolls them horizontally, building
 * and recycling child views inside onLayout. Each scroll is a move from currentX to nextX.
 * Touches, flings, snaps and setSelection set nextX directly or through the Scroller and then
 * request a layout, and each layout pass shifts, drops, adds and positions children for that move.
 * Children that scroll fully off either side go into a queue and are handed back to the adapter as
 * convert views. While the scroller runs, each layout posts another layout request, so an
 * animation advances one pass at a time.
 */
package com.lanleto.widgetframework.ui.uiwidget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

import com.lanleto.logic.logging.DebugLog;

import java.util.LinkedList;
import java.util.Queue;

public class HorizontalListView extends AdapterView {

  public boolean enabled = true;
  /**
   * Adapter index of the item just left of the first child, or -1 when there is none;
   * rightViewIndex is the index of the next item to append on the right.
   */
  int leftViewIndex = -1;
  private int rightViewIndex = 0;
  protected int currentX;
  protected int nextX;
  /**
   * Stays unbounded until the last adapter item has been added, at which point onLayout computes
   * it.
   */
  private int maxX = Integer.MAX_VALUE;
  /**
   * Left x of the first child; it goes negative while that child is partly scrolled off.
   */
  private int displayOffset = 0;
  protected Scroller scroller;
  private GestureDetector gestureDetector;
  private Queue<View> viewRecycler = new LinkedList<View>();
  protected ListAdapter adapter;
  private int maxFlingVelocity;
  private int minFlingVelocity;

  private DataSetObserver dataObserver = new AdapterDataObserver(this);

  /**
   * When set, the next layout rebuilds every child but keeps the scroll position.
   */
  boolean dataChanged = false;

  public HorizontalListView(Context context) {
    super(context);
    reset();
  }

  public HorizontalListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    reset();
  }

  public HorizontalListView(final Context context, final AttributeSet attrs, final int defStyle) {
    super(context, attrs, defStyle);
    reset();

  }

  /**
   * Creates a fresh scroller and gesture detector and also reloads touchSlop from the platform. It
   * does not remove children, so callers that rebuild also call removeAllViewsInLayout.
   */
  private synchronized void reset() {
    leftViewIndex = -1;
    rightViewIndex = 0;
    displayOffset = 0;
    currentX = 0;
    nextX = 0;
    maxX = Integer.MAX_VALUE;
    scroller = new Scroller(getContext());
    gestureDetector = new GestureDetector(getContext(), gestureListener);

    final ViewConfiguration configuration = ViewConfiguration.get(getContext());
    maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    touchSlop = configuration.getScaledTouchSlop();

  }

  private GestureDetector.OnGestureListener gestureListener = new GestureListener(this);
  OnItemSelectedListener onItemSelectedListener;
  OnItemClickListener onItemClickListener;
  OnItemLongClickListener onItemLongClickListener;

  @Override
  public void setOnItemSelectedListener(OnItemSelectedListener listener) {
    this.onItemSelectedListener = listener;
  }

  @Override
  public void setOnItemClickListener(OnItemClickListener listener) {
    this.onItemClickListener = listener;
  }

  @Override
  public void setOnItemLongClickListener(OnItemLongClickListener listener) {
    this.onItemLongClickListener = listener;
  }

  @Override
  public View getSelectedView() {
    return null;
  }

  @Override
  public Adapter getAdapter() {
    return adapter;
  }

  @Override
  public void setAdapter(Adapter adapter) {
    this.setAdapter((ListAdapter) adapter);
  }

  /**
   * The adapter must not be null. The old adapter is unhooked, recycled views from it are dropped,
   * and the list rebuilds from the first item.
   */
  public void setAdapter(ListAdapter adapter) {
    if (this.adapter != null) {
      this.adapter.unregisterDataSetObserver(dataObserver);
    }

    this.adapter = adapter;
    viewRecycler.clear();
    this.adapter.registerDataSetObserver(dataObserver);
    refresh();
  }

  final synchronized void refresh() {
    invalidate();
    reset();
    removeAllViewsInLayout();
    requestLayout();
  }

  @Override
  public void setSelection(int position) {
    // Replaces any running scroll and resets the target to 0, so the offset below is measured from
    // the start of the list.
    scroller.startScroll(0, 0, 0, 0);
    nextX = 0;

    // Sums the widths of the items before position, measuring each by briefly adding it as a
    // child: widths of 100 and 120 give 220 for position 2. A position at or past the count gives
    // 0.
    int movementSize = 0;
    if (position < adapter.getCount()) {
      for (int i = 0; i < position; i++) {
        View curChild = adapter.getView(i, null, this);

        LayoutParams params = curChild.getLayoutParams();
        if (params == null) {
          params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        this.addViewInLayout(curChild, -1, params, true);

        curChild.measure(MeasureSpec.makeMeasureSpec(this.getWidth(), MeasureSpec.AT_MOST),
            MeasureSpec.makeMeasureSpec(this.getHeight(), MeasureSpec.AT_MOST));

        movementSize += curChild.getMeasuredWidth();
        this.removeViewInLayout(curChild);
      }
    }

    DebugLog.logDebug(this, "setSelection, target movmnet = " + movementSize);

    this.post(new ScrollRunnable(this, movementSize));
  }

  /**
   * Measured AT_MOST this view's size, so an item may be narrower than the list but not wider.
   * viewPos -1 appends and 0 inserts at the left.
   */
  private void addAndMeasure(final View child, final int viewPos) {
    LayoutParams layoutParams = (LayoutParams) child.getLayoutParams();
    if (layoutParams == null) {
      layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    addViewInLayout(child, viewPos, layoutParams, true);

    child.measure(MeasureSpec.makeMeasureSpec(this.getWidth(), MeasureSpec.AT_MOST),
        MeasureSpec.makeMeasureSpec(this.getHeight(), MeasureSpec.AT_MOST));
  }

  @Override
  protected synchronized void onLayout(final boolean changed, final int l, final int t, final int r,
      final int b) {
    super.onLayout(changed, l, t, r, b);

    if (adapter == null) {
      return;
    }

    if (dataChanged) {
      int oldCurrentX = currentX;
      reset();
      removeAllViewsInLayout();
      nextX = oldCurrentX;
      dataChanged = false;
    }

    // A running scroll or fling supplies the target for this pass.
    if (scroller.computeScrollOffset()) {
      int scrollx = scroller.getCurrX();
      nextX = scrollx;
    }

    if (nextX <= 0) {
      nextX = 0;
      scroller.forceFinished(true);
    }
    if (nextX >= maxX) {
      nextX = maxX;
      scroller.forceFinished(true);
    }

    // How far the children move in this pass: scrolling from x 0 to 30 gives -30.
    int dx = currentX - nextX;

    View child = getChildAt(0);
    // Drops children that would end at or left of 0; each width is added to displayOffset so the
    // remaining children keep their place. With dx -30, a child whose right edge is at 20 is
    // removed.
    while (child != null && child.getRight() + dx <= 0) {
      displayOffset += child.getMeasuredWidth();
      viewRecycler.offer(child);
      removeViewInLayout(child);
      leftViewIndex++;
      child = getChildAt(0);
    }

    child = getChildAt(getChildCount() - 1);
    while (child != null && child.getLeft() + dx >= getWidth()) {
      viewRecycler.offer(child);
      removeViewInLayout(child);
      rightViewIndex--;
      child = getChildAt(getChildCount() - 1);
    }

    View rightChild = getChildAt(getChildCount() - 1);
    int rightEdge = (rightChild != null ? rightChild.getRight() : 0);
    // Appends items until the right edge after the move reaches the width or the adapter runs out.
    while (rightEdge + dx < getWidth() && rightViewIndex < adapter.getCount()) {
      View newRightChild = adapter.getView(rightViewIndex, viewRecycler.poll(), this);

      addAndMeasure(newRightChild, -1);
      rightEdge += newRightChild.getMeasuredWidth();

      if (rightViewIndex == adapter.getCount() - 1) {
        // Scroll that puts the last item's right edge at the view's edge: currentX 0, right edge
        // 900 and width 480 give 420. A list narrower than the view clamps to 0.
        maxX = currentX + rightEdge - getWidth();
      }

      if (maxX < 0) {
        maxX = 0;
      }
      rightViewIndex++;
    }

    View leftChild = getChildAt(0);
    int leftEdge = (leftChild != null ? leftChild.getLeft() : 0);
    // Fills a gap at the left; displayOffset moves left by each new width so the new child ends
    // where the old first child began.
    while (leftEdge + dx > 0 && leftViewIndex >= 0) {
      View newLeftChild = adapter.getView(leftViewIndex, viewRecycler.poll(), this);
      addAndMeasure(newLeftChild, 0);
      leftEdge -= newLeftChild.getMeasuredWidth();
      leftViewIndex--;
      displayOffset -= newLeftChild.getMeasuredWidth();
    }

    if (getChildCount() > 0) {
      // Children are placed from displayOffset at the top, each followed by a gap equal to its own
      // right padding.
      displayOffset += dx;
      int left = displayOffset;
      for (int i = 0; i < getChildCount(); i++) {
        child = getChildAt(i);
        int childWidth = child.getMeasuredWidth();
        child.layout(left, 0, left + childWidth, child.getMeasuredHeight());
        left += childWidth + child.getPaddingRight();
      }
    }

    currentX = nextX;

    // Keeps the animation going by scheduling another layout while the scroller is unfinished.
    if (!scroller.isFinished()) {
      post(new LayoutRequestRunnable(this));
    }
  }

  private synchronized void scrollTo(int scrollto) {
    scroller.startScroll(nextX, 0, scrollto - nextX, 0);
    requestLayout();
  }

  // 1 snaps past the first visible child, 16 back to its start
  int snapMode = 16;

  @Override
  public boolean onTouchEvent(MotionEvent ev) {
    boolean result = gestureDetector.onTouchEvent(ev);

    if (velocityTracker == null) {
      velocityTracker = VelocityTracker.obtain();
    }

    velocityTracker.addMovement(ev);

    int action = ev.getActionMasked();

    // On lift after a drag, snaps a child edge to the left side. In the default mode, a first
    // child at left -35 gives the target nextX - 35, showing it in full. In mode 1 with width 100,
    // its right edge at 65 gives nextX + 65, aligning the next child.
    if (action == MotionEvent.ACTION_UP && scrolling && adapter != null && adapter.getCount() > 0) {
      final View child = getChildAt(0);
      final int width = child.getWidth();
      final int right = child.getLeft() + width;
      final int left = child.getLeft();
      final int absLeft = Math.abs(left);

      if (snapMode == 1) {
        scrollTo(nextX + right);
      } else if (snapMode == 16) {
        scrollTo(nextX - absLeft);
      }

      scrolling = false;
    }

    else if (action == MotionEvent.ACTION_CANCEL && scrolling) {
      scrolling = false;
    }

    return result;
  }

  /**
   * reset replaces this with the platform's scaled touch slop in every constructor.
   */
  float touchSlop = 2;

  /**
   * Flings from the current target with the speed negated, bounded to 0..maxX; the following
   * layout passes follow the scroller.
   */
  protected final boolean fling(final float speed) {
    synchronized (this) {
      scroller.fling(nextX, 0, (int) -speed, 0, 0, maxX, 0, 0);
    }
    requestLayout();

    return true;
  }

  protected final boolean stopScrolling() {
    scroller.forceFinished(true);
    return true;
  }

  boolean scrolling = false;

  /**
   * Obtained on the first touch event and fed every event after that.
   */
  VelocityTracker velocityTracker = null;
}
