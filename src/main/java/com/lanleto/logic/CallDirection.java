/*
 * Lists the four call directions the logic package tells apart, including WAITING and UNKNOWN.
 */
package com.lanleto.logic;

public enum CallDirection {
	INCOMING, OUTGOING, WAITING, UNKNOWN;
}
