/*
 * Call phases: ringing, in call, dialing, after call and idle.
 */
package com.lanleto.widgetframework;

public enum CallState
{
  RINGING, INCALL, DIALING, POSTCALL, IDLE;
}
