/*
 * Full-details variant of the social widget panel, which shows name, photo, profile, activity and
 * contact groups followed by mode and social widgets, and drives the favorite and profile header
 * buttons. createBodyView wires both buttons to one FavoriteProfileClickListener and starts a
 * background favorite lookup, whose result a posted updater applies. onItemChanged tracks the
 * first and last reported rows by their index in widgets2 and assigns TOP, MIDDLE, BOTTOM or
 * SINGLE as rows appear. A LOCAL network change sets favorite to true, which switches editContact
 * from the create or add dialog to opening the local contact.
 */
package com.lanleto.widgetframework;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.lanleto.DrawableResources;
import com.lanleto.DTO.DTOContact;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.ContactActionHandler;
import com.lanleto.logic.ResolvableContact;
import com.lanleto.logic.cache.SocialCacheDatabase;
import com.lanleto.logic.contacts.ContactSource;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.social.SocialContact;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.util.AppManager;
import com.lanleto.widgetframework.broadcast.SourceListener;
import com.lanleto.widgetframework.events.layout.ItemListener;
import com.lanleto.widgetframework.events.layout.RowPosition;
import com.lanleto.widgetframework.groups.ActivityWidgetGroup;
import com.lanleto.widgetframework.groups.ContactWidgetGroup;
import com.lanleto.widgetframework.groups.NameWidgetGroup;
import com.lanleto.widgetframework.groups.PhotoWidgetGroup;
import com.lanleto.widgetframework.groups.ProfileWidgetGroup;
import com.lanleto.widgetframework.ui.uiwidget.JsWidgetType;

import java.util.ArrayList;

public final class FullDetailsScreen2 extends SocialWidgetPanel implements ItemListener
{
  /**
   * Package-visible so that the click listener and the favorite updater can change its icon and
   * background.
   */
  ImageButton favoriteButton = null;
  ImageButton profileButton = null;
  
  /**
   * Holds the five groups in build order; a widget's index in this list is the row order that
   * onItemChanged uses.
   */
  private ArrayList<BaseWidget> widgets2 = new ArrayList<BaseWidget>(); 
  
  /**
   * Set only by a LOCAL network change; when true, editContact opens the local contact instead of
   * showing the save dialog.
   */
  private boolean favorite = false;

  /**
   * Both indices start at -1. While only one row is known, firstIndex stays -1 and lastIndex holds
   * that row.
   */
  private volatile int firstIndex = -1;
  private volatile int lastIndex = -1;
  
  
  
  private View.OnClickListener buttonListener = new FavoriteProfileClickListener(this);
  private SourceListener socialListener = new NoOpFullDetailsListener(this);

  



  public FullDetailsScreen2(Context context, SocialContact account, WidgetEventListener networkListener)
  {
    super(context, account, networkListener);
    
    this.screenType = DisplayMode.FULLDETAILS;
  }

  



  
  
  @Override
  protected final void addBodyView()
  {   
    // Groups are built first so that the mode and social widgets added by layoutWidgets follow
    // them.
    buildWidgets();

    layoutWidgets();
  }
  
  
  
  
  
  /**
   * Runs the superclass body setup and adds the mode widget, then adds the five groups to layout,
   * widgets and widgets2 in the same order, so that widgets2 indices follow the order in which
   * they were added.
   */
  protected final void buildWidgets()
  {  
    super.addBodyView();
    
    addModeWidget(screenType);
    
    // add static widgets to layout
    NameWidgetGroup name = new NameWidgetGroup(this.context, this.socialDataStore, this);
    PhotoWidgetGroup photo = new PhotoWidgetGroup(this.context, this.socialDataStore, this);
    ProfileWidgetGroup profile = new ProfileWidgetGroup(this.context, this.socialDataStore, this);
    ActivityWidgetGroup activity = new ActivityWidgetGroup(this.context, this.socialDataStore, this);
    ContactWidgetGroup contact = new ContactWidgetGroup(this.context, this.socialDataStore, this);

    layout.addWidget(name, true);
    layout.addWidget(photo, true);
    layout.addWidget(profile, true);
    layout.addWidget(activity, true);
    layout.addWidget(contact, true);
    
    widgets.add(name);
    widgets.add(photo);
    widgets.add(profile);
    widgets.add(activity);
    widgets.add(contact);

    // maintain ordered collection of list widgets
    widgets2.add(name);
    widgets2.add(photo);
    widgets2.add(profile);
    widgets2.add(activity);
    widgets2.add(contact);
  }
  
  
  
  
  
  
  
  
  
  /**
   * Appends address, pre-social, social and post-social widgets, then the profile widget, in this
   * order after the groups.
   */
  protected final void layoutWidgets()
  {
    addWidgetsForMode(JsWidgetType.ADDRESS);
    
    addWidgetsForMode(JsWidgetType.PRE_SOCIAL);
    addSocialWidgets();
    addWidgetsForMode(JsWidgetType.POST_SOCIAL);
    
    addProfileWidget();
  }
  
  
  
  
  
  
  @Override
  public final void onItemChanged(BaseWidget widget)
  {
    // Only ListPositionWidget instances are placed. Once firstIndex is set, a repeat report of the
    // current first or last row matches no branch and changes nothing.
    if(widget instanceof ListPositionWidget)
    {
      final int index = widgets2.indexOf(widget);
      
      // Example: rows reported as 2, 4, 0, 3 give 2 SINGLE; then 2 TOP and 4 BOTTOM; then 0 TOP
      // and 2 MIDDLE; then 3 MIDDLE between 0 and 4.
      if(index > firstIndex && index < lastIndex && firstIndex >= 0)
      {
        // between the first and the last row
        setPosition((ListPositionWidget) widget, RowPosition.MIDDLE);
      }
      else if(index < firstIndex)
      {
        // new first row
        setPosition((ListPositionWidget) widget, RowPosition.TOP);
        
        // old first row moves to the middle
        setPosition((ListPositionWidget) widgets2.get(firstIndex), RowPosition.MIDDLE);
        firstIndex = index;
      }
      else if(index > lastIndex && firstIndex != -1)
      {
        // A row past the current last one becomes BOTTOM and the old last row drops to MIDDLE.
        // This needs firstIndex to be set, so at least two rows already exist.
        setPosition((ListPositionWidget) widget, RowPosition.BOTTOM);
        setPosition((ListPositionWidget) widgets2.get(lastIndex), RowPosition.MIDDLE);
        lastIndex = index;
        
      }
      else if(lastIndex >= 0 && lastIndex != index && index != firstIndex)
      {
        // only move first and last
        setPosition((ListPositionWidget) widget, index > lastIndex ? RowPosition.BOTTOM : RowPosition.TOP);
        // Only reached for the second row, while firstIndex is still -1. The row with the lower
        // index becomes the top row and the other one the bottom row.
        setPosition((ListPositionWidget) widgets2.get(lastIndex), index > lastIndex ? RowPosition.TOP : RowPosition.BOTTOM);
        
        final int previousIndex = lastIndex;
        firstIndex = Math.min(previousIndex, index);
        lastIndex = Math.max(previousIndex, index);
      }
      else if(firstIndex == -1)
      {
        // first row added
        setPosition((ListPositionWidget) widget, RowPosition.SINGLE);
        // lastIndex alone records the single row; firstIndex remains -1 until a second row
        // arrives.
        lastIndex = index;
      }
    }
  }
  
  

  /**
   * Skips the call when the position is unchanged, because ListPositionWidget.setPosition also
   * calls onRecycle on the widget's state.
   */
  private static void setPosition(ListPositionWidget widget, RowPosition position)
  {
    if(widget.getPosition() != position)
    {
      widget.setPosition(position);
    }
  }




  @Override
  protected final View createBodyView() 
  {
    contentView = View.inflate(context, Layout.widget_superheader_fulldetails,null);
    
    // The inflated layout must contain both buttons, and their listeners are set before the
    // favorite lookup starts.
    favoriteButton = (ImageButton) contentView.findViewById(ViewIds.buttonFavorite);
    profileButton = (ImageButton) contentView.findViewById(ViewIds.buttonProfile);

    profileButton.setOnClickListener(buttonListener);
    favoriteButton.setOnClickListener(buttonListener);
    
    // collect actual favorites state
    int contactId = socialDataStore.getPresence().getContactId();
  
    // The lookup runs off the calling thread, and FavoriteStateChecker posts a
    // FavoriteStateUpdater to set the icon. getPresence must be non-null on the line above.
    AppManager.runInBackground(new FavoriteStateChecker(this, contactId));
    
    return contentView;
  }
  

  
  

  
  @Override
  protected final TextView getNameTextView()
  {
    return (TextView) contentView.findViewById(ViewIds.nameText);
  }
  
  
  
  
  
  
  
  @Override
  public final void onNetworkChanged(SocialNetworkEnum net) 
  {
    // Only LOCAL marks the profile button as selected and sets favorite. Other networks leave both
    // untouched, and nothing here resets them.
    if(net == SocialNetworkEnum.LOCAL)
    {
      int selectedAndroidIcon = DrawableResources.full_profile_profile_icon_selected;
      profileButton.setImageResource(selectedAndroidIcon);
      profileButton.setBackgroundResource(0);
      favorite = true;
    }
  }
  










  /**
   * When favorite is false, shows a dialog titled with the preferred name whose choices go to
   * ContactActionDialogListener by index. Otherwise it opens the first local identity through a
   * contacts lookup URI.
   */
  public final void editContact()
  {
    if(!this.favorite)
    {
      String createContact = StringCache.get(StringKey.CREATECONTACT);
      String addToExisting = StringCache.get(StringKey.ADDTOEXISTING);
      String items[];

      // Both choices are offered when there is no presence, or when the presence is a non-external
      // RESOLVER contact; otherwise only create is offered. Since index 0 means create and any
      // other index means add to existing, the one-item list can only lead to create.
      if(this.socialDataStore.getPresence() == null || 
         this.socialDataStore.getPresence() != null && 
         this.socialDataStore.getPresence().getType() == ContactSource.RESOLVER.code && 
         !this.socialDataStore.getPresence().isExternalSource())
      {
        items = new String[] {
                           createContact, addToExisting
        };
      }
      else
      {
        items = new String[] {
          createContact
        };
      }

      DialogInterface.OnClickListener contactActionListener = new ContactActionDialogListener(this);

      AlertDialog addContactDialog = 
          new AlertDialog.Builder(this.context).setItems(items, contactActionListener).setTitle(this.socialDataStore.getPreferredName()).create();
      addContactDialog.show();
    }
    else
    {
      SocialIdentityDetails accts[] = this.socialDataStore.getLocalIdentities();
      // Nothing happens without a non-null first local identity. Its id is appended to the lookup
      // URI.
      if(accts != null && accts.length > 0 && accts[0] != null)
      {
        AnalyticEvent analyticsEvent = new AnalyticEvent();
        analyticsEvent.setEventType(AnalyticEventEnum.ACTION_CONTACT);
        analyticsEvent.putData("ACTION", "EDIT");
        AnalyticsManager.getInstance().forward(analyticsEvent);
        Intent androidInsert = new Intent("android.intent.action.VIEW");
        String contactId = accts[0].getId();
        androidInsert.setData(Uri.withAppendedPath(android.provider.ContactsContract.Contacts.CONTENT_LOOKUP_URI, contactId));
        ((Activity) context).startActivityForResult(androidInsert, 15);
      }
    }
  }




  /**
   * Visibility changes are ignored on this screen.
   */
  @Override
  public final void onVisibilityChanged(boolean vis)
  {
    
  }




  @Override
  protected final void onNetworkChanged2(SocialNetworkEnum net)
  {
    // Unlike the call screen, no DTOContact is built when the presence is missing or of another
    // type; the event is only logged.
    ResolvableContact contact = this.socialDataStore.getPresence();
    if(contact != null && (contact instanceof DTOContact))
    {
      String id = socialDataStore.getNetworkId(net);

      ContactActionHandler.getInstance().linkSocialNetwork((DTOContact) contact, net, id);
    }
    else
    {
      DebugLog.logError(this, "PANCIC! no IContact reference contact found in full details screen");
    }
  }




  @Override
  public final void onNetworkDisplayed(SocialNetworkEnum network)
  {
    // Links the default and then deletes the cached identity, but only for a DTOContact presence;
    // other cases are logged.
    ResolvableContact contact = this.socialDataStore.getPresence();

    if(contact != null && (contact instanceof DTOContact))
    {
      ContactActionHandler.getInstance().linkSocialNetworkDefault((DTOContact) contact, network);
      SocialCacheDatabase.getInstance().deleteCachedIdentity((DTOContact) contact, network);
    }
    else
    {
      DebugLog.logError(this, "PANCIC! no IContact reference contact found in full details screen");
    }
  }
}
