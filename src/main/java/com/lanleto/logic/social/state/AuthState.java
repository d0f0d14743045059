/*
 * States a network moves through: Idle, then Authenticated, then Done.
 */
package com.lanleto.logic.social.state;

public enum AuthState {
  Idle,
  Authenticated,
  Wait,
  Done
}
