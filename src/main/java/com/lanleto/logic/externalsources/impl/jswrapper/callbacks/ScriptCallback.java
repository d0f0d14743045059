package com.lanleto.logic.externalsources.impl.jswrapper.callbacks;

public interface ScriptCallback {
	/**
	 * Delivers script for execution by the JavaScript engine.
	 * 
	 * @param script
	 *            snippet to be executed by JavaScript engine
	 */
	void deliver(String script);
}
