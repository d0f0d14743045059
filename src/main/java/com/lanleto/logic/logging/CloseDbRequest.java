/*
 * Request that makes the log thread clear all stored records and close the log database.
 */
package com.lanleto.logic.logging;

final class CloseDbRequest extends LogRequest {
  public CloseDbRequest() {
    this.action = LogAction.CloseDB;
  }
}
