package com.lanleto.script.javascript;

/**
 * The current state of the proxy
 */
public enum ProxyState {
/**
 * something bad happened.
 */
	ERROR,
	/**
	 * the engine told me it's done.
	 */
	DONE
}
