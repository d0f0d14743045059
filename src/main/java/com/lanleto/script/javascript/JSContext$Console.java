/*
 * Bound as console in the script engine; log and debug both send the message, prefixed with
 * JS-LOG:, to the debug log under the tag JAVASCRIPT.
 */
package com.lanleto.script.javascript;

import com.lanleto.logic.IKeepable;
import com.lanleto.logic.logging.DebugLog;

public class JSContext$Console implements IKeepable {

	public void log(String s) {
        String string = new String("JAVASCRIPT");

        DebugLog.logDebug(string, "JS-LOG: " + s);
        
    }

    public void debug(String s) {

        String string = new String("JAVASCRIPT");
        DebugLog.logDebug(string, "JS-LOG: " + s);
        
    }
}
