/*
 * Turns gestures from a GestureDetector into list behaviour. A down stops scrolling, a fling hands
 * the horizontal velocity to the list, and a scroll advances nextX. Taps and long presses are
 * matched to a child view and reported to the item listeners. Every handler reads or writes fields
 * of the shared list view, and scroll state is changed under the list's lock. The adapter position
 * of a hit child is derived from the list's leftViewIndex.
 */
package com.lanleto.widgetframework.ui.uiwidget;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.lanleto.logic.logging.DebugLog;

final class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final HorizontalListView listView;

    GestureListener(final HorizontalListView hListView) {
        super();
        this.listView = hListView;
    }

    @Override
    public final boolean onDown(final MotionEvent event) {
        // Touching down stops any running scroll, and the list's result is passed back to the
        // detector.
        return this.listView.stopScrolling();
    }

    @Override
    public final boolean onFling(final MotionEvent e1, final MotionEvent e2, final float velocityX,
                                 final float velocityY) {
        // Only the horizontal velocity is passed on, and the list decides whether the fling is
        // consumed.
        return this.listView.fling(velocityX);
    }

    @Override
    public final boolean onScroll(final MotionEvent event1, final MotionEvent event2,
                                  final float distanceX, final float distanceY) {
        // Stays true unless the total movement is within touch slop; in that case the gesture is
        // left for other handlers.
        boolean handled = true;
        float eventX1;
        if (event1 == null) {
            eventX1 = 0.0F;
        } else {
            eventX1 = event1.getX();
        }
        float eventX2;
        if (event2 == null) {
            eventX2 = 0.0F;
        } else {
            eventX2 = event2.getX();
        }
        // A null event counts as x = 0. A positive difference means the finger moved left since
        // the first event: going from 200 to 150 gives 50, which sets snapMode to 1 when touchSlop
        // is below 50.
        final float diffX = eventX1 - eventX2;
        if (diffX > 0.0F) {
            this.listView.snapMode = 1;
        } else {
            this.listView.snapMode = 16;
        }
        // Horizontal travel below touchSlop overrides the direction with 256, so small drags are
        // not consumed here.
        if (Math.abs(diffX) < this.listView.touchSlop) {
            this.listView.snapMode = 256;
        }

        synchronized (this.listView) {
            // Asking the parent not to intercept keeps the rest of this drag with the list. nextX
            // accumulates each event's distance for the list to pick up.
            if (this.listView.snapMode != 256) {
                this.listView.getParent().requestDisallowInterceptTouchEvent(true);
                this.listView.nextX += (int) distanceX;
                this.listView.scrolling = true;
            } else {
                handled = false;
            }
        }
        this.listView.requestLayout();
        return handled;
    }

    @Override
    public final boolean onSingleTapConfirmed(final MotionEvent event) {
        DebugLog.logDebug(this, "onSingleTapConfirmed");
        // Resets snapMode first, then reports only the first child whose screen rectangle contains
        // the tap. The position is leftViewIndex + 1 + child index, so with leftViewIndex at -1,
        // child 0 maps to position 0.
        this.listView.snapMode = 256;

        for (int childViewIndex = 0; childViewIndex < this.listView.getChildCount();
             childViewIndex++) {
            final View childView = this.listView.getChildAt(childViewIndex);
            if (isViewHit(event, childView)) {
                if (this.listView.onItemClickListener != null) {
                    this.listView.onItemClickListener.onItemClick(this.listView, childView,
                            this.listView.leftViewIndex + 1 + childViewIndex, this.listView.adapter
                                    .getItemId(this.listView.leftViewIndex + 1 + childViewIndex));
                }
                if (this.listView.onItemSelectedListener != null) {
                    this.listView.onItemSelectedListener.onItemSelected(this.listView, childView,
                            this.listView.leftViewIndex + 1 + childViewIndex, this.listView.adapter
                                    .getItemId(this.listView.leftViewIndex + 1 + childViewIndex));
                }
                break;
            }
        }
        // The tap is reported as consumed even when no child was hit.
        return true;
    }

    @Override
    public final void onLongPress(final MotionEvent e) {
        final int childCount = this.listView.getChildCount();

        for (int i = 0; i < childCount; i++) {
            final View childView = this.listView.getChildAt(i);
            // Uses the same hit test and position formula as a single tap, but only the long-click
            // listener is notified.
            if (isViewHit(e, childView)) {
                if (this.listView.onItemLongClickListener != null) {
                    this.listView.onItemLongClickListener.onItemLongClick(this.listView, childView,
                            this.listView.leftViewIndex + 1 + i,
                            this.listView.adapter.getItemId(i + (this.listView.leftViewIndex + 1)));
                }
                break;
            }
        }
    }

    /**
     * Both sides are compared in screen coordinates: the child's on-screen origin plus its size
     * against the event's raw position. Parent offsets therefore do not skew the test.
     */
    private static boolean isViewHit(final MotionEvent ev, final View childView) {
        final Rect viewRect = new Rect();
        int[] listViewCoords = new int[2];
        childView.getLocationOnScreen(listViewCoords);
        int x = listViewCoords[0];
        int y = listViewCoords[1];
        viewRect.set(x, y, x + childView.getWidth(), y +
                childView.getHeight());
        if (viewRect.contains((int) ev.getRawX(), (int) ev.getRawY())) {
            return true;
        }
        return false;
    }
}
