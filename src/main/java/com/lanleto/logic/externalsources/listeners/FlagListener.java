/*
 * Callback interface that receives a boolean flag's new value whenever the flag changes.
 */
package com.lanleto.logic.externalsources.listeners;

public interface FlagListener {
	public void onChanged(boolean newVal);
}
