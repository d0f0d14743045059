/*
 * Gathers identity details and feeds for one contact from every supported social network and
 * reports each network's result through a weakly held callback. start registers this manager as
 * listener on a fresh set of handlers, all Idle. Provider callbacks then pass each reply to
 * setStateAndCheckDone, which counts replies per network against the mode's replyLimit. A network
 * reaching its limit is marked Done and a CompletionTask is posted; when every network is Done,
 * the tracker is told of success.
 */
package com.lanleto.logic.notify;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.logic.social.callback.SocialCallback;
import com.lanleto.logic.social.state.AuthState;
import com.lanleto.logic.social.state.SocialRequestMode;
import com.lanleto.social.SocialContact;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.SocialNetworkManager;
import com.lanleto.social.auth.ProviderListener;
import com.lanleto.social.auth.SearchField;
import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.social.auth.SocialProvider;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.util.AppManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;

final class SocialRequestManager implements ProviderListener {

  private boolean started = false;

  private SocialContact socialIdentity = null;
  /**
   * Weak, so this manager does not keep the caller alive; every use checks for a cleared
   * reference.
   */
  WeakReference<SocialCallback> callbackRef = null;

  /**
   * Replies a network must give before it is finished: 2 for FULL, 1 for FEEDS or DETAILS.
   */
  private int expectedReplies = 1;
  private SocialRequestMode requestMode = null;
  private volatile HashMap<SocialNetworkEnum, Integer> replyCounts = null;
  /**
   * Pre-filled with an empty details object for each network enum value, so lookups find an entry
   * until CompletionTask removes it.
   */
  volatile HashMap<SocialNetworkEnum, SocialIdentityDetails> identityDetailsByNetwork = null;
  
  /**
   * Null before start finds handlers and after cancelAll; the callbacks check for null and return.
   */
  private HashMap<SocialProvider, AuthState> networkStates = null;
  
  // Constructor
  public SocialRequestManager(SocialContact socialContact, SocialCallback callback, SocialRequestMode requestMode) {
    this.socialIdentity = socialContact;
    this.callbackRef = new WeakReference<SocialCallback>(callback);
    this.requestMode = requestMode;
    this.expectedReplies = requestMode.replyLimit;
    this.replyCounts = new HashMap<SocialNetworkEnum, Integer>();
    this.identityDetailsByNetwork = new HashMap<SocialNetworkEnum, SocialIdentityDetails>();
    for(SocialNetworkEnum sne : SocialNetworkEnum.values()) {
      replyCounts.put(sne, 0);
      identityDetailsByNetwork.put(sne, new SocialIdentityDetails(sne));
    }
  }
  
  
  // Public
  public final synchronized void start() {
    // A second call returns at once, so handlers are created and listeners set only on the first.
    if (!started) {
      started = true;
    } else {
      return;
    }

    SocialNetworkManager.getInstance();
    SocialProvider[] networkHandlers = SocialNetworkManager.createNetworkHandlers();

    if (networkHandlers.length > 0) {
      networkStates = new HashMap<SocialProvider, AuthState>(networkHandlers.length);
      for(int i = 0; i < networkHandlers.length; i++) {
        SocialProvider thisNetwork = networkHandlers[i];
        networkStates.put(thisNetwork, AuthState.Idle);
      }
    
      for(SocialProvider network : networkStates.keySet()) {
        network.setListener(this);
      }
    
    }
    else {
      ServiceLocator.getLogger().logVerbose(this, "Strange: No supported social networks");
    }
  }

  // Public
  @Override
  public final void onLoginResult(SocialProvider network, boolean didLogin) {
    if(networkStates == null) {
      return;
    }
    // Only the first login result of a network is acted on; results for a network already past
    // Idle are logged and ignored.
    if(networkStates.get(network) == AuthState.Idle) {
      // Reduces to shouldAuthForStream() && !didLogin. A network that needs auth for the stream
      // and failed to log in is finished at once; any other is marked Authenticated and sent the
      // requests its mode asks for.
      if (network.getNetwork().shouldAuthForStream() && 
          (!network.getNetwork().shouldAuthForStream() || !didLogin) )
      {
        setStateAndCheckDone(network, AuthState.Done);
      }
      else {
        setStateAndCheckDone(network, AuthState.Authenticated);
        if(requestMode == SocialRequestMode.FULL || requestMode == SocialRequestMode.DETAILS) {
          network.reauthorize(this, this.socialIdentity);
        }
        if(requestMode == SocialRequestMode.FULL || requestMode == SocialRequestMode.FEEDS) {
          network.login(this, this.socialIdentity);
        }
      }

      // A failed login triggers onFinished on the callback in either branch, if the callback is
      // still reachable.
      if(!didLogin) {
        SocialCallback socialCallback = callbackRef.get();
        if(socialCallback != null) {
          network.getNetwork();
          socialCallback.onFinished();
        }
      }
      
    }
    else {
      ServiceLocator.getLogger().logVerbose("", "Strange - got a response for a consumed network");
    }
  }

  /**
   * Calls refresh on each handler, then nulls the state map so later provider callbacks return
   * early.
   */
  public final void cancelAll() {
    for(SocialProvider socialProvider : networkStates.keySet()) {
      socialProvider.refresh();
      ServiceLocator.getLogger().logInfo(this, "Sent cancel message to ISocialNetwork " + socialProvider.toString());
    }
    networkStates = null;
  }
  
  // Public
  @Override
  public final void onIdentitiesLoaded(SocialProvider network, SocialIdentity[] identities) {
    ServiceLocator.getLogger().logInfo(this, network.toString() + 
        " has delivered newsFeeds - " + 
        (identities == null  || identities.length <= 0 ? "" : identities.length));
    // Feeds are stored only while the network is Authenticated; replies for Idle or Done networks
    // are logged and dropped.
    if(this.networkStates != null && this.networkStates.get(network) == AuthState.Authenticated) {
      identityDetailsByNetwork.get(network.getNetwork()).setFeeds(identities);
      setStateAndCheckDone(network, AuthState.Done);
    }
    else {
      ServiceLocator.getLogger().logVerbose("", "Strange - got a response for a consumed network - " + network.getNetwork().toString());
    }
  }

  // Public
  @Override
  public synchronized final void onConnected(SocialProvider network) {
    ServiceLocator.getLogger().logVerbose(this, "Recieved an error from " + network.toString());
    // A tracked network is moved toward Done here whatever its state; untracked ones are ignored.
    if(networkStates == null || !networkStates.containsKey(network)) {
      return;
    }
    setStateAndCheckDone(network, AuthState.Done);
  }

  // Public
  @Override
  public final void onDisconnected(SocialProvider network) {
    ServiceLocator.getLogger().logWarning(this, network.toString() + " has reported cancel operation problem");
  }

  // Public
  @Override
  public final void onSearchResults(SocialProvider network, SocialIdentityDetails[] contacts,
      SearchField field) {

  }

  // Public
  @Override
  public final void onDetailsLoaded(SocialProvider network, SocialIdentityDetails detailsCopy) {
    if(this.networkStates != null) {
      if(this.networkStates.get(network) == AuthState.Authenticated) {
        // Copies into the pre-filled details object, so CompletionTask later delivers it together
        // with any feeds stored for the same network.
        identityDetailsByNetwork.get(network.getNetwork()).copyFrom(detailsCopy);
        setStateAndCheckDone(network, AuthState.Done);
      }
      else {
        ServiceLocator.getLogger().logVerbose(this, "Strange - got a response for a consumed network");
      }

    }
  }


  // Public
  @Override
  public final void onFailed(SocialProvider network) {
    ServiceLocator.getLogger().logVerbose(this, "weird - onBadSocialIdentity called ");
    setStateAndCheckDone(network, AuthState.Done);
  }

  /* Counts the replies of a network; once it has delivered all expected replies,
   * its details are handed to the callback and the session is checked for completion.
   */
  private synchronized void setStateAndCheckDone(SocialProvider network, AuthState state) {
    if(networkStates == null) {
      return;
    }
    ServiceLocator.getLogger().logWarning(this, 
        String.format("setSocialStateAndCheckDone - %s requesting state %s currentreplycount %d"
            , network.getNetwork().toString()
            , state.toString()
            , replyCounts.get(network.getNetwork())));

    // Done is not stored here; a network requesting Done keeps its current state until its count
    // reaches the limit.
    if(networkStates.containsKey(network) && state != AuthState.Done) {
      networkStates.put(network, state);
    }
    Integer replyCount = replyCounts.get(network.getNetwork()) + 1;
    // Example for FULL, limit 2: the Authenticated step computes 1 and stores nothing, the details
    // reply stores 1, and the feeds reply reaches 2 and finishes. With a limit of 1, the first
    // call of any state finishes the network.
    if (replyCount == expectedReplies) {
      replyCounts.put(network.getNetwork(), replyCount);

      // Checked after this network is marked Done.
      networkStates.put(network, AuthState.Done);
      boolean sessionOver = true;
      for(AuthState networkState : networkStates.values()) {
        if(networkState != AuthState.Done) {
          sessionOver = false;
          break;
        }
      }
      
      if (callbackRef != null && callbackRef.get() != null) {
        // Delivery is posted through AppManager.post instead of being run inside this synchronized
        // method.
        AppManager.post(new CompletionTask(this, network));
      }

      if (sessionOver) {
        ServiceLocator.getTracker().onSuccess();
      }
    }
    else {
      // An Authenticated step that misses the limit leaves the count unchanged; any other state
      // adds one.
      if(state != AuthState.Authenticated) {
        replyCounts.put(network.getNetwork(), replyCount);
      }
    }
  }

}
