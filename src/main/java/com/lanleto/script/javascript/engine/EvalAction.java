/*
 * Rhino context action that evaluates script text read from a Reader in one JSEngine's scope.
 */
package com.lanleto.script.javascript.engine;

import java.io.IOException;
import java.io.Reader;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextAction;

final class EvalAction implements ContextAction {
    final JSEngine engine;

    private final Reader reader;
    private final String sourceName;

    EvalAction(JSEngine engine, Reader reader, String sourceName) {
        this.engine = engine;
        this.reader = reader;
        this.sourceName = sourceName;
    }

    public final Object run(Context cx) {

        // Level -1 runs scripts in Rhino's interpreter instead of compiling them to JVM bytecode,
        // which Android cannot load.
        cx.setOptimizationLevel(-1);
        cx.setLanguageVersion(engine.languageVersion);
        // Primitive values will not be autowrapped
        cx.getWrapFactory().setJavaPrimitiveWrap(false);
        try {
            return cx.evaluateReader(
                    engine.scope, reader, sourceName, 0, null);
        } catch (IOException ioe) {
            // run cannot throw checked exceptions, so read failures are rethrown unchecked.
            throw new RuntimeException(ioe);
        }
    }
}
