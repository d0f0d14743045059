/*
 * Abstract script engine: bind Java objects by name with put, then evaluate source from a Reader
 * or a String.
 */
package com.lanleto.script;

import java.io.Reader;

/**
 * Abstraction of a script engine
 *
 */
public abstract class ScriptEngine {

    public abstract void put(String key, Object object);

    public abstract Object eval(Reader reader);

    public abstract Object eval(String script);

}
