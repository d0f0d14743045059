/*
 * Hosts a social identity picker: a SocialSelectorWidget and a SocialIdentityController are linked
 * both ways, and setters on this widget forward data to the controller. Selection outcomes come
 * back through the notify methods, which relay the stored network to a panel held only weakly, so
 * a missing or collected panel silently drops them.
 */
package com.lanleto.widgetframework.widgets;

import android.content.Context;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.social.SocialContact;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.widgetframework.BaseWidget;
import com.lanleto.widgetframework.SocialWidgetPanel;
import com.lanleto.widgetframework.widgets.controllers.SocialIdentityController;
import com.lanleto.widgetframework.widgets.social.SocialSelectorWidget;

import java.lang.ref.WeakReference;

public final class IdentityListWidget extends BaseWidget
{
	private SocialNetworkEnum network = null;
	private WeakReference<SocialWidgetPanel> listener = null;

  public IdentityListWidget(final Context context, final SocialContact account)
  {
  	// Starting with an empty reference lets the notify methods call get() without a null check.
  	this.listener =  new WeakReference<SocialWidgetPanel>(null);
    SocialSelectorWidget widget = new SocialSelectorWidget(context, this);    
    SocialIdentityController controller = new SocialIdentityController(account, this);
    
    // The controller writes into the view's callbacks while the view reports selections to the
    // controller's identity listener.
    controller.setView(widget.getCallbacks());
    widget.setSelectionListener(controller.getIdentityListener());
    this.setState(widget);
    this.setDelegate(controller);
  }

  /**
   * The controller is told before the field updates, so getNetwork still returns the previous
   * network during selectNetwork.
   */
  public final void setNetwork(final SocialNetworkEnum type)
  {
    ((SocialIdentityController)this.getDelegate()).selectNetwork(type);
  	this.network = type;
  }
  
  public final SocialNetworkEnum getNetwork()
  {
  	return this.network;
  }
  
  public final void setListener(final SocialWidgetPanel value)
  {
  	this.listener = new WeakReference<SocialWidgetPanel>(value);
  }
  
  public final void setIdentities(final SocialIdentityDetails []arIdentity)
  {
  	((SocialIdentityController)this.getDelegate()).showIdentities(arIdentity);
  }
  
  public final void setIdentity(final SocialIdentityDetails details)
  {
  	((SocialIdentityController)this.getDelegate()).setCurrentDetails(details);
  }
  
  @Override
  public final String toString()
  {
  	// For example, a widget with no network yields the base string plus "_type-null".
  	return super.toString()+"_type-" + (this.network == null ? "null" : this.network.toString());
  }

  public final void notifyIdentitySelected()
  {
  	SocialWidgetPanel panel = this.listener.get();
  	
  	if (panel != null)
    {
  		panel.onSocialAssociationDone(this.network);
    }
  }
  
	/**
	 * Show and hide act on the view directly, not through the controller; both casts assume the
	 * state is still the SocialSelectorWidget set in the constructor.
	 */
	public final void refreshIdentities()
	{
		((SocialSelectorWidget)this.getState()).show();
	}
  
	public final void clearIdentities()
	{
		((SocialSelectorWidget)this.getState()).hide();
	}
	
	public final void notifyNetworkChanged()
	{
		SocialWidgetPanel panel = this.listener.get();
		
  	if (panel != null)
    {
  		panel.notifyNetworkRequested(this.network);
    }
	}
	
	public final void setIdentitiesToggled(final SocialIdentityDetails []arIdentity, final boolean state)
  {
		((SocialIdentityController)this.getDelegate()).showIdentityList(arIdentity, state);
  }

	public final void notifyNoIdentitySelected()
	{
		DebugLog.logDebug(this, "onNoIdentitySelected");
		
  	SocialWidgetPanel panel = this.listener.get();
  	
  	if (panel != null)
    {
  		panel.disconnectNetwork(this.network);
    }
	}
}
