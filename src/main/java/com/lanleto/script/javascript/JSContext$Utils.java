/*
 * Bound as utils; print writes a timestamped line to standard output and error writes one to
 * standard error, each returning its own name.
 */
package com.lanleto.script.javascript;

import com.lanleto.logic.IKeepable;

import java.util.Date;

public class JSContext$Utils implements IKeepable {

	public String print(String s) {
        System.out.println("PRINT: (" + (new Date()) + "): " + s);
        return "print";
    }

    public String error(String s) {
        System.err.println("ERROR: (" + (new Date()) + "): " + s);
        return "error";
    }

}
