/*
 * Wraps a ScriptEngine. The constructor creates the engine, initBindings puts the host objects
 * into it under their global names, and the eval methods run scripts one at a time. Callers must
 * invoke initBindings after construction, before any script uses console, utils or the other
 * globals.
 */
package com.lanleto.script.javascript;

import com.lanleto.script.ScriptEngine;
import com.lanleto.script.ScriptException;
import com.lanleto.script.ScriptHelper;
import com.lanleto.script.javascript.engine.JSEngineAdapter;

import java.io.Reader;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides simple access to the script engine
 *
 */
public class JSContext {

    /** The log. */
    static Logger LOG = Logger.getLogger(JSContext.class.getName());
    /** The JavaScriptEngine */
    protected ScriptEngine scriptEngine;

    /**
     * Every instance ends up with a JSEngineAdapter as its engine.
     */
    public JSContext() {
        LOG.setLevel(Level.ALL);
        scriptEngine = null;
        if (scriptEngine == null) {
            ScriptHelper helper = new ScriptHelper();

            if ("js".toLowerCase().equals("js")) {
                scriptEngine = new JSEngineAdapter();
            }
        }
    }

    /**
     * Subclasses extend this set by overriding and calling super first. A later put under the same
     * key would replace the earlier binding.
     */
    public void initBindings() {
        scriptEngine.put("utils", new JSContext$Utils());
        scriptEngine.put("console", new JSContext$Console());
        scriptEngine.put("navigator", new JSContext$Navigator());
        scriptEngine.put("window", new JSContext$Window());
        scriptEngine.put("document", new JSContext$Document());
    }

    /**
     * Synchronized on this context, so background tasks and callers never evaluate at the same
     * time. Runtime errors become the checked ScriptException.
     */
    public synchronized final Object eval(String script) throws ScriptException {
        try {
            return scriptEngine.eval(script);
        } catch (RuntimeException e) {
            // script errors of the engine reach the caller as a ScriptException
            throw new ScriptException(e);
        }
    }

    /**
     * Uses the same lock, but runtime errors from the engine propagate unchecked.
     */
    public synchronized final Object eval(Reader script) {
        return scriptEngine.eval(script);
    }
}
