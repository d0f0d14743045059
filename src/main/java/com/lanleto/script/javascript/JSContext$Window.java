/*
 * Bound as window in the script engine; declares no members.
 */
package com.lanleto.script.javascript;

import com.lanleto.logic.IKeepable;

public class JSContext$Window implements IKeepable {
}
