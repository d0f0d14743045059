/*
 * Which requests to send, and how many replies finish each network.
 */
package com.lanleto.logic.social.state;

public enum SocialRequestMode {
  FULL(2),
  FEEDS(1),
  DETAILS(1);
  
  public int replyLimit;
  
  SocialRequestMode(int limit) {
    replyLimit = limit;
  }
  
}
