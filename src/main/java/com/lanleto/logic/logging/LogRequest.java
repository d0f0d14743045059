/*
 * Package-visible fields read by LogThread; action selects what is done.
 */
package com.lanleto.logic.logging;

public class LogRequest {
  LogAction action;
  String tag;
  String level;
  String description;
  boolean isException;
}
