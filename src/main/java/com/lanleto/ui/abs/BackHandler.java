package com.lanleto.ui.abs;

/**
 * Implemented by screens that can handle the BACK press themselves.
 */
public interface BackHandler {
	/**
	 * Handle the BACK press.
	 * 
	 * @return True if the BACK press was handled
	 */
	public boolean handleBack();
}
