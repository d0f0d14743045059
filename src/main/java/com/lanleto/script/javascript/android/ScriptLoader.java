/*
 * Runnable that evaluates every SCRIPT_NAMES entry in array order, turning e.g. libs/md5 into the
 * asset path scripts/javascript/libs/md5.js.
 */
package com.lanleto.script.javascript.android;

final class ScriptLoader implements Runnable{
	final CMNAndroidJSContext context;
	
	ScriptLoader(CMNAndroidJSContext context){
		this.context = context;
	}
	
	public final void run() {
        // Note: Load scripts in callee thread
        for (int i = 0; i < CMNAndroidJSContext.SCRIPT_NAMES.length; i++) {
            context.loadScript("scripts/javascript/" + CMNAndroidJSContext.SCRIPT_NAMES[i] + ".js");
        }
	}
};
