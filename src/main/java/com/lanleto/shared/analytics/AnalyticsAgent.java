package com.lanleto.shared.analytics;

/**
 * Defines the interface for objects that collect/forward analytical data to 
 * a specific, fixed provider  
 */

public interface AnalyticsAgent {
    /**
     * Opens a new session that belongs to a specific time interval. This must
     * be called before calling logEvent or logError
     */
    void startSession();
    
    /**
     * Closes current session
     */
    void endSession();
    
    /**
     * Informs the object that the supporting api is initialized
     */
    void init();
    
    /**
     * Informs the object that the supporting api is de-initialized
     */
    void deInit();
    
    /**
     * Logs the analytics event represented by event
     * @param event
     */
    void logEvent(AnalyticEvent event);
    
    /**
     * Handles unusual/error circumstances. 
     * Logs the analytics event represented by event
     * @param event
     */
    void logError(AnalyticEvent event);
    
}
