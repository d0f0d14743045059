/*
 * Two display modes: the call screen view and the full-details view.
 */
package com.lanleto.widgetframework;

public enum DisplayMode {
   CALLSCREEN,
   FULLDETAILS
}
