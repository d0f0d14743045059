package com.lanleto.script.javascript.engine;

import java.io.Reader;
import java.io.StringReader;

import org.mozilla.javascript.ContextFactory;

import com.lanleto.script.ScriptEngine;

/**
 * ScriptEngine implemented using the JavaScript engine.
 * 
 */
public final class JSEngineAdapter extends ScriptEngine {
    // if non-null, the JSEngine performing evaluations
    JSEngine engine = null;
    
	/**
	 * Create a JSEngineAdapter.
	 */
    public JSEngineAdapter() {
        // Each adapter owns one engine and therefore one binding scope; the standard objects
        // behind it are shared by all adapters.
        engine = new JSEngine();
    }

    /**
     * Interpret the JavaScript source text.
     * 
     * @param script
     *            the JavaScript source
     * 
     * @return the Object representing the result of executing the script.
     */
    @Override
    public final Object eval(String script) {
        // "SOURCE-TEXT" only labels error messages for string sources.
        return engine.evaluate(new StringReader(script), "SOURCE-TEXT"); //$NON-NLS-1$
    }

    /**
     * Interpret the JavaScript source text.
     * 
     * @param reader
     *            the JavaScript source Reader
     * 
     * @return the Object representing the result of executing the script.
     */
    @Override
    public final Object eval(Reader reader) {
        // All reader sources share the label "SOURCE-FILE" in error messages.
        return engine.evaluate(reader, "SOURCE-FILE"); //$NON-NLS-1$
    }

    /**
     * Bind an Object to a name.
     * 
     * @param name
     *            the required name that references the Object
     * @param value
     *            the value Object
     */
    @Override
    public final void put(String name, Object value) {
        JSEngine engine = this.engine;
        // Runs inside a Context because wrapping needs one; putting a name twice replaces the
        // earlier value in this engine's scope.
        ContextFactory.getGlobal().call(new BindAction(engine, value, name));
    }
}
