/*
 * Bridges the app's analytics agent interface to the Flurry SDK. init turns Flurry's own logging
 * on, at verbose level, only when the application info carries the debuggable flag. startSession
 * opens a Flurry session on the app context with a key chosen by build type, and endSession closes
 * it on the same context. logEvent and logError both forward each event's enum name and data map
 * to Flurry.
 */
package com.lanleto.analytics;

import android.content.pm.ApplicationInfo;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.lanleto.logic.IKeepable;
import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.shared.analytics.AnalyticsAgent;
import com.lanleto.shared.analytics.AnalyticsProvider;
import com.lanleto.util.AppManager;

import java.util.HashMap;

public class FlurryAgentWrapper implements IKeepable, AnalyticsAgent {
    private static final String FLURRY_KEY_QA = "YOUR_FLURRY_QA_KEY";
    private static final String FLURRY_KEY_PROD = "YOUR_FLURRY_PROD_KEY";
    private AnalyticsProvider _id = AnalyticsProvider.FLURRY;

    @Override
    public void init(){

        //Enable Flurry logging for DEBUG builds
        int flags = AppManager.getContext().getApplicationInfo().flags;
        // A nonzero result of the mask means the debuggable bit is set, so isDebug is true.
        boolean isDebug = (flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        FlurryAgent.setLogEnabled(isDebug);
        if (isDebug) {
            FlurryAgent.setLogLevel(Log.VERBOSE);
        }
        ServiceLocator.getLogger().debug(this,"FlurryAgentWrapper initted");
    }

    @Override
    public void deInit(){

    }

    @Override
    public void startSession(){
        ServiceLocator.getLogger().info(this, "FlurryAgentWrapper started session");
    	// The key comes from getSecretKey, so debuggable builds report under the QA key and other
    	// builds under the production key.
    	FlurryAgent.onStartSession(AppManager.getContext(), getSecretKey());
    }
    
    @Override
    public void logEvent(AnalyticEvent event){
    	// The enum constant's name, for example ON_CALL, becomes the Flurry event name, so
    	// renaming a constant changes what is reported.
    	FlurryAgent.logEvent(event.getEventType().name(), event.getData());
        ServiceLocator.getLogger().info(this, "FlurryAgentWrapper did event: " + event.getEventType().name());
    }
    
    
    @Override
    public void logError(AnalyticEvent event){
    	// Errors use the same Flurry call as ordinary events and differ only by their event type;
    	// no log line is written here.
    	FlurryAgent.logEvent(event.getEventType().name(), event.getData());
    }
    
    @Override
    public void endSession(){
    	FlurryAgent.onEndSession(AppManager.getContext());
    }
    
    public void setMandatoryParams(HashMap<AnalyticEventEnum, String> params){
    	// do nothing
    	return;
    }
    

	public void endTimedEvent(String eventName) {
		// The name is passed straight to Flurry, so it must match the name the timed event was
		// started under.
		FlurryAgent.endTimedEvent(eventName);
	}


	private String getSecretKey(){
    	return AppManager.isDebuggable() ? FLURRY_KEY_QA : FLURRY_KEY_PROD;
    }
}
