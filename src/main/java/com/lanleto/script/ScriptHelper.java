/*
 * Final class that declares no members of its own.
 */
package com.lanleto.script;

public final class ScriptHelper {

}
