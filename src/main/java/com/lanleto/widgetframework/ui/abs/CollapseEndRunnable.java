/*
 * Runs after a collapse animation ends: it hides the owning row and clears its pending flag, so
 * later animations get no end listener until the next collapse().
 */
package com.lanleto.widgetframework.ui.abs;

import android.view.View;

final class CollapseEndRunnable implements Runnable {
	final CollapsableRowWidgetListener listener;

	CollapseEndRunnable(final CollapsableRowWidgetListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.owner.setVisibility(View.GONE);
		listener.owner.animationPending = false;
	}
}
