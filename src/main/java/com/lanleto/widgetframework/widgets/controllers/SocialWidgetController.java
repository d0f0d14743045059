/*
 * Base controller tying one social network of a contact to a widget view. changeNetwork sets
 * network and networkProvider, which onIdentityLoaded and refreshContent then use, so it has to
 * run before them. Broadcasts arrive through the SocialEventListener returned by createController.
 * That listener updates networkSelected, networkState and lastDetails here and calls
 * onIdentityLoaded and refreshContent, which subclasses extend after calling super. View actions
 * come back through WidgetCallbackAdapter, and the NetworkWidget is held weakly.
 */
package com.lanleto.widgetframework.widgets.controllers;

import com.lanleto.DrawableResources;
import com.lanleto.analytics.events.SocialFeedLoadedEvent;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.social.SocialContact;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.SocialNetworkManager;
import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.social.auth.SocialProvider;
import com.lanleto.social.datatypes.NameSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.widgetframework.DisplayMode;
import com.lanleto.widgetframework.broadcast.SourceListener;
import com.lanleto.widgetframework.events.WidgetEventBase;
import com.lanleto.widgetframework.widgets.ActionListener;
import com.lanleto.widgetframework.widgets.IdentityListener;
import com.lanleto.widgetframework.widgets.NetworkWidget;

import java.lang.ref.WeakReference;

public class SocialWidgetController extends WidgetEventBase {

  protected SocialContact dataSource;

  protected SocialNetworkEnum network = null;

  protected SocialProvider networkProvider = null;

  protected IdentityListener widgetView = null;

  /**
   * Set by onNetwork when the chosen source is this controller's network, and cleared by
   * SocialEventListener once it has forced a state pass and rebuilt the provider.
   */
  boolean networkSelected = false;

  /**
   * Starts at 0x01, so the first state event with any other index is processed; after that,
   * SocialEventListener acts only on a changed index unless networkSelected is set.
   */
  int networkState = 0x01;

  protected DisplayMode displayMode = null;

  /**
   * An empty reference rather than null, so get() can be called before setControllerListener.
   */
  protected WeakReference<NetworkWidget> controllerRef = null;

  /**
   * Written by SocialEventListener on every network event, for any network, and compared in
   * onDetailsChanged.
   */
  SocialIdentityDetails lastDetails = null;

  /**
   * Both helpers are created by field initializers with this, so they exist before the constructor
   * body assigns dataSource.
   */
  private ActionListener callbackAdapter = new WidgetCallbackAdapter(this);

  protected SocialEventListener eventListener = new SocialEventListener(this);

  public SocialWidgetController(SocialContact source) {
    this.dataSource = source;
    controllerRef = new WeakReference<NetworkWidget>(null);
  }

  @Override
  public final void bind(SocialContact source) {
    dataSource = source;
  }

  final public void setDisplayMode(DisplayMode mode) {
    this.displayMode = mode;
  }

  /**
   * Switches the controller to another network and updates the network icon.
   */
  final public void changeNetwork(SocialNetworkEnum network) {
    this.network = network;

    this.networkProvider = SocialNetworkManager.getInstance().createNetworkHandler(network);

    // Any network without a case below keeps this default icon; network must be non-null, because
    // a switch on a null enum throws NullPointerException.
    int iconId = DrawableResources.icon_icq;
    switch (network) {
      case FACEBOOK:
        iconId = DrawableResources.w_icon_facebook;
        break;
      case TWITTER:
        iconId = DrawableResources.w_icon_twitter;
        break;
      case GOOGLEPLUS:
        iconId = DrawableResources.w_icon_googleplus;
        break;
      case INSTAGRAM:
        iconId = DrawableResources.w_icon_instagram;
        break;
      case LINKEDIN:
        iconId = DrawableResources.w_icon_linkedin;
        break;
      case LOCAL:
        iconId = DrawableResources.icon_calls;
        break;
    }

    // The view hears of the change only if it is already set; setting a view later does not replay
    // the icon or network.
    if (widgetView != null) {
      widgetView.onIndex(iconId);
      widgetView.onNetwork(network);
    }
  }

  protected void onIdentityLoaded() {

    SocialIdentityDetails details = dataSource.getIdentityDetails(network);
    DebugLog.logDebug(this, "BSBSBS onGotSocialIdentityAndFeeds d:" + details + " l:"
        + visible + " s:" + widgetView + " F: " + (details == null ? "NULL" : details.getFeeds())
        + " Fl: "
        + ((details != null && details.getFeeds() != null) ? details.getFeeds().length : "NULL"));
    // Nothing is sent while visible is true or when no details exist for the network.
    if (details != null && !visible) {

        boolean empty = false;

        SocialIdentity[] feedDetails = details.getFeeds();

      // A null array and a zero-length array both count as empty, so notifyStateChanged(true) is
      // sent in either case, while onIdentities still gets the null or empty array.
      if (feedDetails == null || (feedDetails != null && feedDetails.length == 0)) {
        empty = true;
      }

      if (widgetView != null) {
        String displayType = "FullDetails";
        // Any other mode, including a null displayMode, is reported as FullDetails.
        if (displayMode == DisplayMode.CALLSCREEN) {
          displayType = "CallerID";
        }

        // The analytics event, the state change and the view calls all sit inside the view check,
        // so a controller without a view records nothing.
        AnalyticsManager.getInstance().forward(new SocialFeedLoadedEvent(network, displayType));

        NetworkWidget controller = controllerRef.get();
        if(controller!= null){
          controller.notifyStateChanged(empty);
        }

        widgetView.onIdentities(feedDetails);
        widgetView.onIdentityToggled(details, dataSource.isConnected(network));
      }
    } 
  }

  protected void refreshContent() {
    // Skipped when feeds are disabled or attached is true; networkProvider must already have been
    // set by changeNetwork.
    if (isFeedEnabled() && !attached) {
      networkProvider.setCallback(dataSource);

      if (widgetView != null) {
        widgetView.onText(dataSource.getNetworkId(network));
      }
    }
  }

  protected boolean isFeedEnabled() {
    return true;
  }

  public void setWidgetView(IdentityListener view) {
    this.widgetView = view;
  }

  /**
   * Empty hook that SocialEventListener.onPosition calls with a non-empty phone number; subclasses
   * may override it.
   */
  protected void onTextReceived(String text) {

  }

  @Override
  public final SourceListener createController() {
    return eventListener;
  }

  @Override
  final public void onNetwork(SocialNetworkEnum source) {
    // Choosing any other network sets networkSelected to false, which cancels a pending forced
    // state pass for this controller.
    super.onNetwork(source);
    networkSelected = source == network;
  }

  
  final public void setControllerListener(NetworkWidget listener) {
    this.controllerRef = new WeakReference<NetworkWidget>(listener);
  }

  final public ActionListener getCallbackAdapter() {
    return callbackAdapter;
  }

  final public void onDetailsChanged(SocialIdentityDetails details) {
    // Does nothing when the details equal those cached by SocialEventListener.onNetwork, so
    // unchanged details never rewrite the contact. Nothing may be cached yet (null).
    if (widgetView != null && !details.equals(lastDetails)) {
      // details must be non-null because equals is called on it; the view gets the new details
      // before the contact is updated.
      widgetView.onIdentity(details);

      // The old network id is removed before the new one is stored; then the name is replaced and
      // a fresh provider is attached to the contact.
      dataSource.removeNetworkId(network);
      dataSource.updateNetworkId(network, details.getId(), true);

      dataSource.setName(NameSourceEnum.fromSocialEnum(network), details.getFullName());

      SocialNetworkManager.getInstance().createNetworkHandler(network).setCallback(dataSource);
    }
  }
}
