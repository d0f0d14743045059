/*
 * Kinds of work a LogRequest asks the log thread to do.
 */
package com.lanleto.logic.logging;

enum LogAction {
  Create, LogRecord, GetRecords, CloseDB
}
