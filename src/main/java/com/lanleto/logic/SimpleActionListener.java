package com.lanleto.logic;

/**
 * The Interface SimpleActionListener.
 */
public interface SimpleActionListener {
	
	/**
	 * On success.
	 */
	public void onSuccess();
	
	/**
	 * On failure.
	 */
	public void onFailure();

}
