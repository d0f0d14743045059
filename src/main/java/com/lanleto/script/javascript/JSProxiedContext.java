/*
 * Adds the proxy bridge to JSContext. initBindings adds cmnproxy, phoneUtil and PNF on top of the
 * base globals. The executor and listener are set by the owner and read by
 * JSProxiedContext$CMNProxy.
 */
package com.lanleto.script.javascript;

import java.util.concurrent.Executor;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Script context with the proxy bindings for the JavaScript engine
 *
 */
public class JSProxiedContext extends JSContext {

    /** The log. */
    static Logger LOG2 = Logger.getLogger(JSProxiedContext.class.getName());

    /**
     * Read by the proxy in cmn__onResult and cmn__report_engine_done; null means no listener.
     */
    ResultListener listener = null;

    /**
     * Must be set before scripts call cmn__http_request, because the proxy hands each request task
     * to it.
     */
    Executor executor = null;

    public JSProxiedContext() {
        LOG2.setLevel(Level.ALL);
        listener = null;
        executor = null;
    }

    public final void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public final void setListener(ResultListener listener) {
        this.listener = listener;
    }

    /**
     * Lets the owner bind extra objects directly into the engine.
     */
    public final void put(String key, Object o) {
        scriptEngine.put(key, o);
    }

    @Override
    public void initBindings() {
        super.initBindings();

        // The proxy gets this context so its tasks can evaluate callbacks here.
        scriptEngine.put("cmnproxy", new JSProxiedContext$CMNProxy(this));
        scriptEngine.put("phoneUtil", com.google.i18n.phonenumbers.PhoneNumberUtil.getInstance());
        scriptEngine.put("PNF", new JSProxiedContext$PNF());
    }
}
