package com.lanleto.shared.analytics;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.shared.analytics.events.EventHandler;

import java.util.ArrayList;

/**
 * Manages the integration with external analytics services
 */ 
public final class AnalyticsManager implements EventHandler {
    
	private static AnalyticsManager instance;
	
	/**
	 * Contains the fully qualified names of all available well known 
	 * AnalyticsAgent implementations. Agents are used in initAgents() to initialize
	 * analytics functionality
	 */
    private static final String agentClassNames[] = {            
            "com.lanleto.analytics.FlurryAgentWrapper",
    };
    
    /**
     * @return the AnalyticsManager singleton instance 
     */
    public static AnalyticsManager getInstance() {
		// Created on the first call to getInstance.
		if (AnalyticsManager.instance == null) {
			AnalyticsManager.instance = new AnalyticsManager( );
		}
		return AnalyticsManager.instance;
	}
    
    // Analytics providers are initialized during app lifetime, not allways
    // INIT=>init() =>logEvent()->startSession()=>logEvent()=>endSession()=>logEvent()=>deInit()=>INIT
    
    /**
     * <code>agents</code> contains the agents used to collect 
     * and forward events
     * @see #initAgents()
     */
    private ArrayList <AnalyticsAgent> agents;
    
    /**
     * indicates current analytics state
     */
    private volatile AnalyticsState state  = AnalyticsState.IDLE;
    
    
   // Information about the current session
    private long sessionStartTime;
   
    
    private AnalyticsManager() {
    }
  
    /**
     * Creates an AnalyticsAgent for each of the fully qualified class names in 
     * agentClassNames, and calls the initialize method for each
     * of the created agents.
     * This method must be called before calling startSession on this object 
     * @return Boolean.TRUE if initialization succeeds
     */
    
    public synchronized boolean initAgents() {
        // assert: state==IDLE => no session active
        if (this.state==AnalyticsState.IDLE || this.state==AnalyticsState.DEINITIALIZED){
                    
            // Replaced on every successful entry, so agents from an earlier initialization are
            // dropped; after deInit they have already been deinitialized.
            this.agents = new ArrayList<AnalyticsAgent>();
          
            for(String agentNameStr : agentClassNames){
                
                AnalyticsAgent newAgent;
                
                try {             
                    
                    // Needs a public no-argument constructor. A missing or inaccessible class is
                    // logged and skipped; an unchecked exception from the cast or from init()
                    // escapes and leaves the state unchanged.
                    newAgent = (AnalyticsAgent) Class.forName(agentNameStr).newInstance();
                    newAgent.init();
                    // Added only after init() returns, so every agent in the list has been
                    // initialized.
                    agents.add(newAgent);
                    
                } catch(ClassNotFoundException
                        ex) {
                    ServiceLocator.getLogger().logException(ex);                    
                    ex.printStackTrace();
                    
                } catch (InstantiationException ex) {
                    ServiceLocator.getLogger().logException(ex); 
                    ex.printStackTrace();
                } catch (IllegalAccessException ex) {
                    ServiceLocator.getLogger().logException(ex); 
                    ex.printStackTrace();
                }

            }            
              
            // Succeeds if at least one agent loaded; with none, the state is left as it was and a
            // later call can try again.
            if(agents.size()>0){
                this.state = AnalyticsState.INITIALIZED;
                return true;
            }
            else{
                ServiceLocator.getLogger().logWarning("", "Strange: No analytics agnets found");
                return false;
            }
        }
        else { 
            // Called while initialized or during a session: returns false and changes nothing.
            ServiceLocator.getLogger().logWarning("", "Strange: Analytics already initialized");
            return false;
        }
        
        
       
    }
   
    /**
     * Starts (begins) a new analytics session.
     * Events that are logged between this call and a call to endSession() are considered
     * to be part of the same session    
     */
    public synchronized void startSession() {
        
        // A session can be reopened after endSession; a second start without an end only logs.
        if(state ==AnalyticsState.INITIALIZED || state==AnalyticsState.SESSION_CLOSED){
              for (AnalyticsAgent agent : agents) {
                  agent.startSession();
              }
              state = AnalyticsState.SESSION_OPEN;
        }
        else{ 
            ServiceLocator.getLogger().logWarning("", "Strange: Analytics session already open");
        }

    }
    
    /**
     * Indicates to clients whether an analytics session is active
     * @return Boolean.TRUE if session is active
     */
    public boolean isSessionOpen(){
        // Not synchronized; state is volatile, so the latest value is seen.
        return state==AnalyticsState.SESSION_OPEN;
    }
    
    /**
     * Forwards the event represented by <code>event</code> to all analytics agents of this
     * object
     * @param event the event to log
     * @see AnalyticEvent
     */
    @Override
    public synchronized void forward(AnalyticEvent event) {
        
        // An exception from an agent is logged and swallowed, and the agents after it miss this
        // event.
        try {
            // Outside an open session events are dropped with a warning, not queued.
            if (state == AnalyticsState.SESSION_OPEN) {
                for (AnalyticsAgent agent : agents) {
                    agent.logEvent(event);
                }
            } else {
                ServiceLocator.getLogger().logWarning("", "Strange: Analytics session not open");
            }
        } catch (Exception e) {
            // Failures while logging analytics are not propagated
            ServiceLocator.getLogger().logError(this, "Strange - crash on logging an event", e);
        }
    }
    
    /**
     * 
     * Forwards the error represented by <code>event</code> to all analytics agents of this
     * object
     * @param event the event to process
     * @see AnalyticEvent
     */
    public synchronized void logError( AnalyticEvent event)
    {
        // Unlike forward, exceptions thrown by agents here reach the caller.
        if (state==AnalyticsState.SESSION_OPEN){
            for (AnalyticsAgent agent : agents) {
                agent.logError(event);
            }
        }
        else{
            ServiceLocator.getLogger().logWarning("", "Strange: Analytics session not open");
        }
    }
       
    /**
     * Closes current analytics session
     */
    public synchronized void endSession(){
        // Without an open session this only logs and the state is unchanged.
        if (state==AnalyticsState.SESSION_OPEN){
            for (AnalyticsAgent agent : agents) {
                agent.endSession();
            }
            state = AnalyticsState.SESSION_CLOSED;
        }
        else{
            ServiceLocator.getLogger().logWarning("", "Strange: Analytics session not open");
        }
    }
       
    /**
     * Informs all analytics providers that it is no longer possible to use 
     * analytics services. If analytics session is still open, it is terminated.
     * Agents are deinitialized, and no events are forwarded between 
     * this call and a call to initAgents()
     */
    public synchronized void deInit()
    {
        // From IDLE or DEINITIALIZED this only warns, so agents are never deinitialized twice.
        if (state==AnalyticsState.INITIALIZED||state==AnalyticsState.SESSION_OPEN || state ==AnalyticsState.SESSION_CLOSED ){
            if (state==AnalyticsState.SESSION_OPEN){
                // Agents see endSession before deInit; calling it from here is fine because
                // synchronized is reentrant.
                endSession();
            }
            
            for (AnalyticsAgent agent : agents) {
                  agent.deInit();
            }
            // DEINITIALIZED lets initAgents run again.
            state = AnalyticsState.DEINITIALIZED;
            
        }
        else{
            
            ServiceLocator.getLogger().logWarning("", "Strange: Analytics not initialized");
        }
      
    }
    
    /**
     * @return the duration of current analytics session in milliseconds
     */
    public long getSessionDuration(){
        // Measured from the last flush(); before any flush sessionStartTime is 0, so this returns
        // the current epoch time in milliseconds.
        return System.currentTimeMillis() - sessionStartTime;
    }
   
    /**
     * Only resets the session timer used by getSessionDuration.
     */
    @Override
    public void flush()
    {
        sessionStartTime = System.currentTimeMillis();
    }

	/**
	 * Same check as isSessionOpen.
	 */
	public boolean isSessionActive() {
		return state == AnalyticsState.SESSION_OPEN;
	}
}
