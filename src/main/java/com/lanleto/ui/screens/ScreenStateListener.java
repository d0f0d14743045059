/*
 * Marker interface with no methods; implementing it only makes a type usable as this type.
 */
package com.lanleto.ui.screens;

public interface ScreenStateListener {
}
