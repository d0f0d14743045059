/*
 * Supplies one int through count(); UiCountProvider answers with UIManager.getState().
 */
package com.lanleto.ui;

public interface CountProvider {
	
	public int count();

}
