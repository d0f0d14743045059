/*
 * Rhino context action that builds the static shared scope used as the prototype of every JSEngine
 * scope.
 */
package com.lanleto.script.javascript.engine;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextAction;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;

final class InitScopeAction implements ContextAction {
    final JSEngine engine;

    InitScopeAction(JSEngine engine) {
        this.engine = engine;
    }

    public final Object run(Context cx) {
        // Replaces any earlier shared scope; JSEngine runs this action only while sharedScope is
        // null.
        JSEngine.sharedScope = cx.initStandardObjects();
        // Define the JavaScript accessible packages
        Scriptable packages = (Scriptable) JSEngine.sharedScope.get(
                "Packages", JSEngine.sharedScope); //$NON-NLS-1$

        Object androidPackage = packages.get("android", packages); //$NON-NLS-1$
        // Lets scripts write android.x instead of Packages.android.x, and DONTENUM keeps the name
        // out of property enumeration.
        JSEngine.sharedScope.defineProperty("android", androidPackage, //$NON-NLS-1$
                ScriptableObject.DONTENUM);

        return null;
    }
}
