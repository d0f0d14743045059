/*
 * Bound as navigator, giving scripts a fixed userAgent string.
 */
package com.lanleto.script.javascript;

import com.lanleto.logic.IKeepable;

public class JSContext$Navigator implements IKeepable {

	public static final String userAgent = "CMN_JAVA_BRIDGE";
}
