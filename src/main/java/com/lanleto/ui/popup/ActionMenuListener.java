/*
 * Callback type stored in ActionMenu.listener; it declares no methods.
 */
package com.lanleto.ui.popup;

public interface ActionMenuListener {
}
