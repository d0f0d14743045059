/*
 * Type of ActionMenu's dismiss listener, checked in onDismiss; it declares no methods.
 */
package com.lanleto.ui.popup;

public interface MenuDismissListener {
}
