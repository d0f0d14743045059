/*
 * Callbacks a call screen receives: duration text, active state and call end.
 */
package com.lanleto.widgetframework;

public interface CallDurationListener
{
  public void showDuration(String duration);
  
  public void setActive(boolean active);
  
  public void onCallEnded();
}
