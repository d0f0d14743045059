/*
 * Empty interface; JSProxiedContext stores its result listener under this type.
 */
package com.lanleto.script.javascript;

public interface ResultListener {

}
