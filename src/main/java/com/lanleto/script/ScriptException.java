package com.lanleto.script;

/**
 * The ScriptException class represents exceptions that result from evaluating scripts.
 *
 */
public final class ScriptException extends Exception {

    /**
    * Constructs an instance.
    */
    public ScriptException() {
        super();
    }

    /**
     * Constructs an instance,
     * @param cause The wrapped root cause
     */
    public ScriptException(final Throwable cause) {
        super(cause);
    }

    /** Unique serial version id. */
    private static final long serialVersionUID = -8446150386007533240L;
}
