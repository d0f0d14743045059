/*
 * Enumerates the supported analytics providers, of which one is declared.
 */
package com.lanleto.shared.analytics;

public enum AnalyticsProvider {

	FLURRY   
	;
    
    
}
