/*
 * Request carrying one record's description, tag, level and exception flag for the log thread to
 * insert.
 */
package com.lanleto.logic.logging;

final class LogRecordRequest extends LogRequest {
  
  public LogRecordRequest(String description, String tag, String level, boolean isException) {
    this.tag = tag;
    this.level = level;
    this.description = description;
    this.isException = isException;
    this.action = LogAction.LogRecord;
  }

}
