/*
 * Touch interceptor for a PopupMenu2 window: a touch outside it dismisses the window and is
 * consumed, while every other event returns false and proceeds normally.
 */
package com.lanleto.ui.b;

import android.view.MotionEvent;
import android.view.View;

final class DismissOnTouchListener implements View.OnTouchListener {
	final PopupMenu2 owner;

	DismissOnTouchListener(final PopupMenu2 owner) {
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(final View v, final MotionEvent e) {
		boolean hondled = false;
		if (e.getAction() == MotionEvent.ACTION_OUTSIDE) {
			owner.popupWindow.dismiss();
			hondled = true;
		}
		return hondled;
	}

}
