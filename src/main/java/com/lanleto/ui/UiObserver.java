/*
 * Declares no methods, so it serves only as a type.
 */
package com.lanleto.ui;

public interface UiObserver {

}
