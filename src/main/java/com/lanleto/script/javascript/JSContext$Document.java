/*
 * Bound as document; getElementsByTagName returns null for every tag.
 */
package com.lanleto.script.javascript;

import com.lanleto.logic.IKeepable;

public class JSContext$Document implements IKeepable {

	public Object getElementsByTagName(String tag) {
		return null;
	}

}
