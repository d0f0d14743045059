/*
 * Maps each missed-call notification mode to the key stored for it and the string shown for it in
 * settings; fromKey turns a stored key back into a mode.
 */
package com.lanleto.logic.notify2;

import com.lanleto.logic.strings.StringKey;

public enum MissedCallNotifyMode {
  ON("notifyAlways", StringKey.MISSEDCALLNOTIFICATIONSETTINGSVALUEALWAYASON),
  OFF("notifOff", StringKey.MISSEDCALLNOTIFICATIONSETTINGSVALUEOFF),
  CONTACTSNOTONPHONE("notifNewData", StringKey.MISSEDCALLNOTIFICATIONSETTINGSVALUENEWDATA);
  
  /**
   * Stored identifier matched by fromKey; the three constants each use a different value.
   */
  private String key;
  private StringKey settingValue;
  
  private MissedCallNotifyMode(String key, StringKey settingValue) {
    this.key = key;
    this.settingValue = settingValue;
  }
  
  /**
   * Scans values() in declaration order and returns the first mode whose key equals the argument;
   * unknown and null keys fall back to CONTACTSNOTONPHONE, so fromKey("notifOff") gives OFF but
   * fromKey("x") gives CONTACTSNOTONPHONE.
   */
  public static MissedCallNotifyMode fromKey(String key) {
    MissedCallNotifyMode mode = MissedCallNotifyMode.CONTACTSNOTONPHONE;
    MissedCallNotifyMode[] modes = values();
    int count = modes.length;
    for (int index = 0; index < count; index++) {
      MissedCallNotifyMode mode2 = modes[index];
      if (!mode2.getKey().equals(key))
        continue;
      mode = mode2;
      break;
    }
    return mode;
  }
  
  public final StringKey getSettingValue() {
    return this.settingValue;
  }
  
  public final String getKey() {
    return this.key;
  }
}
