/*
 * Two content kinds, each flagged with whether it is details only.
 */
package com.lanleto.logic.social.state;

public enum ContentType {
  Caller_ID(false), 
  Details(true);
  
  private boolean detailsOnly = false;
  
  ContentType(boolean detailsOnly) {
    this.detailsOnly = detailsOnly;
  }

}
