/*
 * Declares a single lookup that returns a ResponseParser for a given Class.
 */
package com.lanleto.network.factory;

import com.lanleto.network.ResponseParser;

public interface ItemFactory {
	/* PARSERS */
	public ResponseParser<?> getService(Class<?> cls);
}
