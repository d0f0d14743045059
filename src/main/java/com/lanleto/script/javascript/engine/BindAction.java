/*
 * Rhino context action that binds a Java value to a name in one JSEngine's own scope.
 */
package com.lanleto.script.javascript.engine;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextAction;

final class BindAction implements ContextAction {
    final JSEngine engine;

    private final Object value;
    private final String name;

    BindAction(JSEngine engine, Object value, String name) {
        this.engine = engine;
        this.value = value;
        this.name = name;
    }

    public final Object run(Context cx) {
        // The value is wrapped against the static shared scope, but the property is put into the
        // engine's per-instance scope, so other engines do not see it.
        final Object wrap = cx.getWrapFactory().wrap(cx, JSEngine.sharedScope,
                this.value, null);
        this.engine.scope.put(this.name, this.engine.scope, wrap);
        return null;
    }
}
