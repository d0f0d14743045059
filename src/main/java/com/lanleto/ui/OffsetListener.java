/*
 * Callback that receives a new top and left offset, in that order.
 */
package com.lanleto.ui;

public interface OffsetListener {
	public void onOffsetsChanged(int top, int left);
}
