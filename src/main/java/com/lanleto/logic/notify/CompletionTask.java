/*
 * Runnable that hands one network's collected details to the owner's callback, if that callback is
 * still reachable. It then removes that network's entry from the owner's map.
 */
package com.lanleto.logic.notify;

import com.lanleto.social.auth.SocialProvider;

final class CompletionTask implements Runnable {
  private final SocialProvider network;
  final SocialRequestManager owner;
  
  
  CompletionTask(SocialRequestManager owner, SocialProvider network) {
    this.owner = owner;
    this.network = network;
  }
  
  @Override
  public final void run() {
    if(owner.callbackRef != null && 
        owner.callbackRef.get() != null && 
        owner.identityDetailsByNetwork != null) {
      owner.callbackRef
      .get()
      .onDetailsReady(network.getNetwork(), owner.identityDetailsByNetwork.get(network.getNetwork()));
      owner.identityDetailsByNetwork.remove(network.getNetwork());
    }
  }

}
