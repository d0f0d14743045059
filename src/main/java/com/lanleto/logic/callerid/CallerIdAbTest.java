/*
 * Splits devices into two caller ID test groups on each call, using the current clock millisecond.
 * It saves the group under callerIDSelectedGroup, reports it to analytics and returns whether
 * caller ID should be shown.
 */
package com.lanleto.logic.callerid;

import com.lanleto.analytics.events.AbTestCallerIdRegisteredEvent;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.util.AppManager;
import com.lanleto.util.PreferenceStore;

import java.util.Calendar;

public final class CallerIdAbTest {
  private int threshold = 749;
  private String groupA = "CallerID_A";
  private String groupB = "CallerID_B";
  public static CallerIdAbTest instance = null;
  
  public final boolean decideShowCallerId() {
    
    boolean isCallerIDEnabled = false;
    Calendar calendar = Calendar.getInstance();
    // The current millisecond picks the group: values above the threshold go to group A
    if (calendar.get(Calendar.MILLISECOND) > threshold) {
      PreferenceStore.putString("callerIDSelectedGroup", groupA);
      isCallerIDEnabled = true;
    } else {
      PreferenceStore.putString("callerIDSelectedGroup", groupB);
    }
    
    // The analytics event uses the group read back from the store, not the local choice.
    String selectedTestGroup = 
        PreferenceStore.getString("callerIDSelectedGroup", null);
    if (!AppManager.isNullOrEmpty(selectedTestGroup)) {
      AnalyticsManager.getInstance().forward(new AbTestCallerIdRegisteredEvent(selectedTestGroup));
    }
    
    DebugLog.logDebug(this, "AB Testing Decision - Show Caller ID : " + isCallerIDEnabled);
    return isCallerIDEnabled;
  }
  
  public static CallerIdAbTest getInstance() {
    if(instance == null) {
      instance = new CallerIdAbTest();
    }
    return instance;
  }
}
