/*
 * Implements CountProvider by returning UIManager's static state value as the count.
 */
package com.lanleto.ui;

public final class UiCountProvider implements CountProvider {
	
	@Override
	public final int count() {
		return UIManager.getState();
	}

}
