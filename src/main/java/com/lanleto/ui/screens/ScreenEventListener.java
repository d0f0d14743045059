/*
 * Marker interface with no methods; a type implements it only to be usable as this type.
 */
package com.lanleto.ui.screens;

public interface ScreenEventListener {
}
