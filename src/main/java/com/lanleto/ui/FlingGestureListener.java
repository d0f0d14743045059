/*
 * Detects a fast rightward fling on a TouchListView's dragged row and removes the row. Any fling
 * during a drag is reported as consumed; with no drag view, the fling is left unhandled.
 */
package com.lanleto.ui;

import android.graphics.Rect;
import android.view.GestureDetector;
import android.view.MotionEvent;

final class FlingGestureListener extends
		GestureDetector.SimpleOnGestureListener {
	final TouchListView touchList;

	FlingGestureListener(TouchListView touchList) {
		this.touchList = touchList;
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean flinged;
		if (touchList.dragView != null) {
			// a fast fling to the right over the last third removes the dragged item
			if (velocityX > 1000) {
				Rect rect = touchList.cellRect;
				touchList.dragView.getDrawingRect(rect);
				// Example: with a drawing rect 300 pixels wide, the fling must end past x = 200.
				// Integer division rounds the bound down. Velocity is in pixels per second.
				if (e2.getX() > rect.right * 2 / 3) {
					touchList.removeDragView();
					UiTarget removeListener = touchList.removeListener;
					final int originPosition = touchList.originPosition;
					TouchListView.restoreChildrenAndRefresh(touchList);
				}
			}
			flinged = true;
		} else {
			flinged = false;
		}
		return flinged;
	}
}
