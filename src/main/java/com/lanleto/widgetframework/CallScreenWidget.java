/*
 * Call-screen variant of the social widget panel, which builds its body from mode widgets in a
 * fixed order and passes network and visibility changes to a separate social event listener.
 * addBodyView starts the photo widget refreshing only when the source string is
 * "CallScreen.incoming". Link and display events resolve a DTOContact from the current
 * socialDataStore and hand it to ContactActionHandler, and a displayed network also loses its
 * cached identity. The panel is created with a null account, so registerWidgets later sets
 * socialDataStore and pushes the contact to every widget already in widgets.
 */
package com.lanleto.widgetframework;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.DTO.DTOContact;
import com.lanleto.logic.ContactActionHandler;
import com.lanleto.logic.ResolvableContact;
import com.lanleto.logic.cache.SocialCacheDatabase;
import com.lanleto.social.SocialContact;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.widgetframework.events.SocialEventListener;
import com.lanleto.widgetframework.ui.uiwidget.JsWidgetType;
import com.lanleto.widgetframework.widgets.PhotoWidget;
import com.lanleto.widgetframework.widgets.SocialWidget;

public final class CallScreenWidget extends SocialWidgetPanel
{
  private String source = null;
  /**
   * Receives network and visibility changes; while null, those callbacks do nothing.
   */
  private SocialEventListener listener2 = null;
  
  
    

  /**
   * The SocialEventListener parameter is stored in the field listener2, while the
   * WidgetEventListener parameter named listener2 goes to the superclass together with a null
   * account.
   */
  public CallScreenWidget(Context _context, String source, SocialEventListener listener, WidgetEventListener listener2)
  {
    super(_context, null, listener2);
    this.source = source;
    this.listener2 = listener;
    this.screenType = DisplayMode.CALLSCREEN;
  }

  
  
  
  @Override
  protected final void addBodyView()
  {
    super.addBodyView();

    boolean reload = false;

    // Only an incoming call starts the photo widget in the refreshing state; every other source
    // leaves refreshing off.
    if(source.equals("CallScreen.incoming"))
    {
      reload = true;
    }

    // The order of the calls below sets the order of rows: mode widget, address widgets, the
    // call-screen SocialWidget, pre-social, social and post-social widgets, then the profile
    // widget.
    addModeWidget(screenType);
    ((PhotoWidget)socialWidget).setRefreshing(reload);

    addWidgetsForMode(JsWidgetType.ADDRESS);

    // Added to widgets so that registerWidgets also updates its account, and to layout so that it
    // is displayed.
    callScreenWidget = new SocialWidget(context, this.socialDataStore);
    widgets.add(callScreenWidget);
    layout.addWidget(callScreenWidget);

    addWidgetsForMode(JsWidgetType.PRE_SOCIAL);
    addSocialWidgets();
    addWidgetsForMode(JsWidgetType.POST_SOCIAL);

    addProfileWidget();
  }


  
  
  @Override
  protected final View createBodyView()
  {
    contentView = View.inflate(context, Layout.widget_superheader_callscreen, null);

    return contentView;
  }
  
  
  
  
  /**
   * Reads contentView, so createBodyView must have run first.
   */
  public final void setCloseListener(View.OnClickListener listener)
  {
    View closeView = this.contentView.findViewById(ViewIds.buttonClose);
    
    closeView.setOnClickListener(listener);
  }
  
  
  
  
  public final void setResizeListener(View.OnClickListener listener)
  {
    View resizeView = this.contentView.findViewById(ViewIds.buttonResize);
    
    resizeView.setOnClickListener(listener);
  }
  
  
  
  
  
  
  @Override
  protected final TextView getNameTextView()
  {
    return(TextView)contentView.findViewById(ViewIds.nameText);
  }


  
  
  @Override
  public final void onNetworkChanged(SocialNetworkEnum net)
  {
    if(listener2 != null)
    {
      listener2.onNetworkChanged(net);
    }
  }


  
  
  @Override
  public final void onVisibilityChanged(boolean vis)
  {
    if(listener2 != null)
    {
      listener2.onVisibilityChanged(vis);
    }
  }
  
  
  
  
  
  private ResolvableContact getContact()
  {
    // The presence is used only when it is already a DTOContact. A null presence, or any other
    // ResolvableContact type, is replaced by a DTOContact built from the whole socialDataStore.
    ResolvableContact contact = socialDataStore == null ? null : socialDataStore.getPresence();
    
    return(contact == null) ? 
              DTOContact.fromIContact(socialDataStore) : 
              !(contact instanceof DTOContact) ? 
                   DTOContact.fromIContact(socialDataStore) : 
                   contact;
  }
  
  private void applyIdentity(SocialNetworkEnum sne, String id)
  {
    ResolvableContact contact = getContact();
    ContactActionHandler.getInstance().linkSocialNetwork((DTOContact)contact, sne, id);
  }



  @Override
  protected final void onNetworkChanged2(SocialNetworkEnum net)
  {
    // Takes the id from socialDataStore, so a contact must already be set, for example by
    // registerWidgets.
    String id = this.socialDataStore.getNetworkId(net);
    
    applyIdentity(net, id);
  }



  /**
   * Links an identity supplied by the caller instead of the id stored in socialDataStore.
   */
  public final void setSocialIdentity(SocialNetworkEnum network, String identity)
  {
    applyIdentity(network, identity);
  }



  @Override
  public final void onNetworkDisplayed(SocialNetworkEnum network)
  {
    // The network is linked as the default before its cached identity for this contact is deleted.
    ResolvableContact contact = getContact();
    ContactActionHandler.getInstance().linkSocialNetworkDefault((DTOContact)contact, network);
    SocialCacheDatabase.getInstance().deleteCachedIdentity((DTOContact)contact, network);
  }



  /**
   * Widgets created before this call keep their old account until this loop updates each of them.
   */
  public final void registerWidgets(SocialContact contact)
  {
    this.socialDataStore = contact;
    
    for(BaseWidget widget : this.widgets)
    {
      widget.setAccount(contact);
    }
  }
}
