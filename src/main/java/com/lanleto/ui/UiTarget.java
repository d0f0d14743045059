/*
 * Declares no methods; TouchListView's removeListener field has this type.
 */
package com.lanleto.ui;

public interface UiTarget {
	

}
