package com.lanleto.script.javascript.engine;

import java.io.Reader;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.NativeObject;
import org.mozilla.javascript.ScriptableObject;

/**
 * Thin wrapper around a generic JavaScript engine.
 * 
 */
public final class JSEngine {
    // Prevent creating new scopes every time by using a prototype scope
    static ScriptableObject sharedScope;

    // Environment scope that gets changed in the action to reference
    // the JavaScript environment being processed
    ScriptableObject scope;

    // See Context.setLanguageVersion(int).
    int languageVersion = Context.VERSION_1_7;

    /**
     * Create a JSEngine.
     */
    public JSEngine() {
        // Standard objects are set up only when the first engine is created; every later engine
        // reuses the same shared scope as its prototype.
        if (sharedScope == null) {
            ContextFactory.getGlobal().call(new InitScopeAction(this));
        }
        // Each engine gets its own empty top-level object, so names bound through put stay per
        // engine while lookups fall through to the shared standard objects.
        scope = new NativeObject();
        scope.setPrototype(sharedScope);
    }

    /**
     * Execute the JavaScript source text in reader.
     * 
     * @param reader
     *            A reader that holds the JavaScript source text
     * @param sourceName
     *            A name for the source text to use in error messages.
     * 
     * @return the result of executing the source.
     */
    public final Object evaluate(Reader reader, String sourceName) {
        // Each evaluation enters a Context through the global factory for the duration of the
        // call.
        return ContextFactory.getGlobal().call(
                new EvalAction(this, reader, sourceName));
    }
}
