package com.lanleto.widgetframework.widgets;

import android.content.Context;

import com.lanleto.social.SocialContact;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.widgetframework.BaseWidget;
import com.lanleto.widgetframework.SocialWidgetPanel;
import com.lanleto.widgetframework.widgets.controllers.SocialWidgetController;
import com.lanleto.widgetframework.widgets.social.SocialWidget;

import java.lang.ref.WeakReference;

/**
 * The Class NetworkWidget.
 * 
 * Facilitate a Social networking widget.
 */
public class NetworkWidget extends BaseWidget {
  /** The selected network. */
  private SocialNetworkEnum selectedNetwork = null;

  /** The listener. */
  private WeakReference<SocialWidgetPanel> listener = null;

  /**
   * Instantiates a new network widget.
   * 
   * @param context
   *          the context
   * @param contact
   *          the contact
   */
  public NetworkWidget(final Context context, final SocialContact contact) {
    // setup() can be overridden and runs from this constructor, so subclass overrides run before
    // their own fields are initialized and before listener below is set.
    this.setup(context, contact);
    // An empty reference rather than null, so the notify methods can call get() before
    // setListener() has been called.
    this.listener = new WeakReference<SocialWidgetPanel>(null);
  }

  /**
   * Setup.
   * 
   * @param context
   *          the context
   * @param contact
   *          the contact
   */
  protected void setup(final Context context, final SocialContact contact) {
    // Expandable subclasses skip the default SocialWidgetController and view and wire their own
    // instead.
    if (!this.isExpandable()) {
      SocialWidgetController controller = null;
      SocialWidget view;
      controller = new SocialWidgetController(contact);
      view = new SocialWidget(context, this);
      controller.setWidgetView(view.getListener());
      view.setCallback(controller.getCallbackAdapter());
      controller.setControllerListener(this);
      this.setState(view);
      this.setDelegate(controller);
    }
  }

  /**
   * Sets the listener.
   * 
   * @param listener
   *          the new listener
   */
  public final void setListener(final SocialWidgetPanel listener) {
    // Held weakly, so this widget does not keep the panel alive.
    this.listener = new WeakReference<SocialWidgetPanel>(listener);
  }

  /**
   * Checks if is expandable.
   * 
   * @return true, if is expandable
   */
  protected boolean isExpandable() {
    return false;
  }

  /**
   * Sets the network.
   * 
   * @param network
   *          the new network
   */
  public final void setNetwork(final SocialNetworkEnum network) {
    // getDelegate() must return a SocialWidgetController here, or the cast below throws
    // ClassCastException.
    this.selectedNetwork = network;
    ((SocialWidgetController) this.getDelegate()).changeNetwork(this.selectedNetwork);
  }

  /**
   * Gets the network.
   * 
   * @return the network
   */
  public final SocialNetworkEnum getNetwork() {
    return this.selectedNetwork;
  }

  /**
   * Sets the identity.
   * 
   * @param details
   *          the new identity
   */
  public final void setIdentity(final SocialIdentityDetails details) {
    ((SocialWidgetController) this.getDelegate()).onDetailsChanged(details);
  }

  /**
   * Notify network selected.
   */
  public final void notifyNetworkSelected() {
    SocialWidgetPanel panel;
    panel = this.listener.get();
    // Null when no panel was set or it has been garbage collected; the event is then dropped.
    if (panel != null) {
      panel.notifyNetworkRequested(this.selectedNetwork);
    }
  }

  /**
   * Notify state changed.
   * 
   * @param state
   *          the state
   */
  public final void notifyStateChanged(final boolean state) {
    SocialWidgetPanel panel;
    panel = this.listener.get();
    if (panel != null) {
      panel.showSocialWidget(this, state);
    }
  }
}
