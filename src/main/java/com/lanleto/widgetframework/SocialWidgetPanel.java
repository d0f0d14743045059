/*
 * Abstract base for a contact panel that builds a WidgetLayout of widgets and keeps them in step
 * with a SocialContact. Builder methods such as addModeWidget, addProfileWidget, addSocialWidgets
 * and addWidgetsForMode put widgets into the shared widgets list and the layout. registerWidgets
 * then wires their callbacks to a NetworkSourceRegistry, and the lifecycle methods fan out to
 * every widget. Association progress is tracked across pendingNetworks, consumedNetworks,
 * displayedNetworks, socialWidgets and detailWidgets, with primaryNetwork as the pending network
 * whose list shows while collapsed. The expanded flag, flipped by toggleFullDetails, decides
 * whether identity choices open a dialog or fill inline detail widgets, and the host hears of
 * changes only through a weakly held WidgetEventListener.
 */
package com.lanleto.widgetframework;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.analytics.events.MatchedNameEvent;
import com.lanleto.logic.cache.SocialCacheDatabase;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.social.SocialContact;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.SocialNetworkManager;
import com.lanleto.social.datatypes.NameSourceEnum;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.util.AppManager;
import com.lanleto.widgetframework.broadcast.NetworkSourceRegistry;
import com.lanleto.widgetframework.broadcast.SourceListener;
import com.lanleto.widgetframework.events.SocialEventListener;
import com.lanleto.widgetframework.ui.abs.PhotoBitmapSource;
import com.lanleto.widgetframework.ui.uiwidget.JsWidgetType;
import com.lanleto.widgetframework.ui.uiwidget.WidgetLayout;
import com.lanleto.widgetframework.widgets.AvatarWidget;
import com.lanleto.widgetframework.widgets.ContactWidget;
import com.lanleto.widgetframework.widgets.IdentityListWidget;
import com.lanleto.widgetframework.widgets.ListWidget;
import com.lanleto.widgetframework.widgets.NetworkWidget;
import com.lanleto.widgetframework.widgets.PhotoWidget;
import com.lanleto.widgetframework.widgets.FacebookWidget;
import com.lanleto.widgetframework.widgets.ScriptWidget;
import com.lanleto.widgetframework.widgets.StatusWidget;
import com.lanleto.widgetframework.widgets.controllers.JavaScriptGenericWidgetController;
import com.lanleto.widgetframework.widgets.controllers.SocialWidgetController;
import com.lanleto.widgetframework.widgets.social.ContactHeaderWidget;
import com.lanleto.widgetframework.widgets.social.SocialWidget;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public abstract class SocialWidgetPanel implements SocialEventListener
{
	/**
	 * Widget declarations from the javascript file declaring
	 * the different JavaScript widgets
	 */
	static HashMap<String, LinkedList<WidgetDeclaration>> widgetDeclarations = new HashMap<String, LinkedList<WidgetDeclaration>>();
	
	/**
	 * Widged Layout
	 */
	protected WidgetLayout layout = null;
	
	/**
	 * Listener that receives name changes.
	 */
	private WidgetEventListener2 nameListener = new WidgetEventListener2(this);

	/**
	 * Header container that holds the body view.
	 */
	private LinearLayout headerContainer = null;
	
	/**
	 * Content view of the panel.
	 */
	protected View contentView = null;
	
	/**
	 * Context for the social widget panel
	 */
	protected Context context = null;

	/**
	 * Data map with infos of the contact/person.
	 */
	protected SocialContact socialDataStore = null;

	/**
	 * List of all widgets of the panel.
	 */
	protected ArrayList<BaseWidget> widgets = null;

	/**
	 * Main header widget holding the photos.
	 * */
	protected BaseWidget socialWidget = null;

	/**
	 * Shows the details of a full expansion.
	 */
	protected BaseWidget fullDetailsWidget = null;

	/**
	 * Call screen widget.
	 */
	protected BaseWidget callScreenWidget = null;

	/**
	 * Widgets by Name
	 */
	protected HashMap<String,WeakReference<BaseWidget>> widgetsByName = null;

	/**
	 * Profile (status) widget; hidden while the panel is expanded.
	 */
	protected BaseWidget profileWidget = null;
	
	/**
	 * Current priority of the name that has been obtained.
	 */
	private int namePriority = Integer.MAX_VALUE;
	
	/**
	 * onNameSourceRemoved ignores any source that is not listed here.
	 */
	ArrayList<NameSourceEnum> nameSources = null;
	
	private int unusedFlags = 0x1001;
	
	/**
	 * Networks whose identities were found but not yet associated; onNetworkIdentitiesFound adds
	 * them, and association, onNetworkChanged or a reconnect through disconnectNetwork changes the
	 * list.
	 */
	ArrayList<SocialNetworkEnum> pendingNetworks;
	ArrayList<SocialNetworkEnum> associatedNetworks;
	
	/**
	 * Held weakly so the panel does not keep its host alive; every use checks get() for null and
	 * skips the callback when the host is gone.
	 */
	WeakReference<WidgetEventListener> listener = null;
	/**
	 * Determines the mode of the current Social Widget Panel
	 */
	protected DisplayMode screenType;
	/**
	 * Cleared by disconnectNetwork while the host is alive, so the next showAssociationChoices
	 * call updates inline detail widgets with selection off instead of opening a dialog; that call
	 * sets it back to true.
	 */
	protected boolean selectable = true;
	/**
	 * Inflates the layout and finds the header container at once, so builder methods and
	 * addBodyView can run right after construction; screenType is left null here and must be set
	 * before addSocialWidgets.
	 */
	public SocialWidgetPanel(Context ctx, SocialContact data, WidgetEventListener mh)
	{
		this.listener = new WeakReference<WidgetEventListener>(mh);
		context = ctx;
		socialDataStore = data;
		widgets = new ArrayList<BaseWidget>();
		widgetsByName = new HashMap<String,WeakReference<BaseWidget>>();
		pendingNetworks = new ArrayList<SocialNetworkEnum>();
		associatedNetworks = new ArrayList<SocialNetworkEnum>();
		socialWidgets = new ArrayList<IdentityListWidget>();
		detailWidgets = new ArrayList<IdentityListWidget>();
		consumedNetworks = new ArrayList<SocialNetworkEnum>();
		displayedNetworks = new ArrayList<SocialNetworkEnum>();

		layout = (WidgetLayout)View.inflate(ctx, Layout.widget_layout, null);
		headerContainer = (LinearLayout)layout.findViewById(ViewIds.widgetlayout_headercontainer);
		nameSources = new ArrayList<NameSourceEnum>();
	}


	/**
	 * Adds the {@link PhotoWidget}
	 */
	protected final void addModeWidget(DisplayMode mode)
	{
		// Stored as socialWidget, which toggleFullDetails, getPhotoMap and setNameFromText later
		// cast, so this must run before any of them.
		socialWidget = new PhotoWidget(context, socialDataStore);
		
		View headerView = layout.getHeaderView();
		// The header view is tagged with its widget and also handed to the widget's header state,
		// linking the two both ways.
		headerView.setTag(socialWidget);
		((ContactHeaderWidget)((PhotoWidget)socialWidget).getState()).setView(headerView);
		widgets.add(socialWidget);
		((PhotoWidget)socialWidget).setMode(mode);
		layout.createContainers();
	}

	/**
	 * Identity list widgets for pending networks. While collapsed, only the primary network's list
	 * and those in displayedNetworks are filled; the rest are cleared.
	 */
	protected ArrayList<IdentityListWidget> socialWidgets;
	/**
	 * Identity list widgets built for connected networks while expanded; on collapse they are
	 * removed from the layout and the list is emptied.
	 */
	protected ArrayList<IdentityListWidget> detailWidgets;
	/**
	 * Networks that already received an association widget; showSocialWidget skips them, and
	 * onNetworkIdentitiesFound never adds one twice.
	 */
	protected ArrayList<SocialNetworkEnum> consumedNetworks;
	/**
	 * Networks whose identity lists stay filled when collapsed, besides the primary, and for which
	 * no new detail widget is built on expansion.
	 */
	protected ArrayList<SocialNetworkEnum> displayedNetworks;
	/**
	 * Adds a social widget for every enabled network.
	 */
	protected final void addSocialWidgets()
	{
		// Each controller gets the current screenType, so that field must be set first. Disabled
		// networks get no widget, and findSocialWidget then returns null for them.
		for(SocialNetworkEnum network : SocialNetworkEnum.values())
		{
			NetworkWidget social;
			if(SocialNetworkManager.getInstance().isDisabled(network))
			{
				continue;
			}
			if(network == SocialNetworkEnum.LINKEDIN)
			{
				social = new ListWidget(context, socialDataStore);
			}
			else if (network == SocialNetworkEnum.FACEBOOK)
			{
				social = new FacebookWidget(context,socialDataStore);
			}
			else if (network == SocialNetworkEnum.LOCAL)
			{
				social = new ContactWidget(context,socialDataStore);
			}
			else if (network == SocialNetworkEnum.INSTAGRAM)
			{
				social = new AvatarWidget(context,socialDataStore);
			}
			else
			{
				social = new NetworkWidget(context, socialDataStore);
			}
			((SocialWidgetController)social.getDelegate()).changeNetwork(network);
			((SocialWidgetController)social.getDelegate()).setDisplayMode(screenType);
			social.setListener(this);
			social.setNetwork(network);
			//Add the social widgets to the widget list
			widgets.add(social);
		}
	}

	/**
	 * Will show the selected social widget and expand it with detail information if the
	 * information should be shown.
	 * @param socialWidget
	 * @param show
	 */
	public final void showSocialWidget(NetworkWidget socialWidget, boolean show)
	{
		SocialNetworkEnum network;
		network = socialWidget.getNetwork();
		DebugLog.logDebug(this, "onSocialWidgetNeedsDisplay - "+network.toString());
		// A network that already has an association widget is not added again as a full-details
		// widget.
		if(!consumedNetworks.contains(network))
		{
			DebugLog.logDebug(this, "onSocialWidgetNeedsDisplay - "+network.toString()+"(Not consumed)");
			layout.addFullDetailsWidget(socialWidget,show);
		}
	}

	/**
	 * Adds the {@link StatusWidget}
	 */
	protected final void addProfileWidget()
	{
		// Also kept in widgets so lifecycle calls and refreshNetworkWidgets reach it;
		// SocialVisibilityUpdater and refreshNetworkWidgets cast it to StatusWidget.
		profileWidget = new StatusWidget(context);
		widgets.add(profileWidget);
		layout.addWidget(profileWidget);
	}
	protected abstract View createBodyView();

	public static void emptyHook(){ return; }
	
	/**
	 * Registers all the widgets listeners
	 * @param dispatcher
	 */
	public final void registerWidgets(NetworkSourceRegistry dispatcher)
	{
		// Only widgets already in the list are registered, so this belongs after all add methods;
		// widgets whose getCallbacks returns null are skipped.
		dispatcher.addReference(nameListener);
		for(BaseWidget w : widgets)
		{
			SourceListener listener = w.getCallbacks();
			if(listener != null)
			{
				dispatcher.addReference(listener);
			}
		}
	}

	public final View getLayoutView()
	{
		return layout;
	}    
	public final void onResumeWidgets() 
	{
		for(BaseWidget w : widgets)
		{
			w.refresh();
		}
	}

	public final void onPauseWidgets() 
	{
		for(BaseWidget w : widgets)
		{
			if(w != null)
			{
				w.start();
			}
		}
	}

	public final void onStartWidgets() 
	{
		for(BaseWidget w : widgets)
		{
			if(w != null)
			{
				w.stop();
			}
		}
	}

	public final void onStopWidgets() 
	{
		for(BaseWidget w: widgets)
		{
			if(w != null)
			{
				w.reset();
			}
		}
	}
	
	/**
	 * Lower namePriority values win. LOCAL pins -1 and RESOLVER_FULLNAME pins 0, and both apply
	 * even with a missing name, which is shown as empty. Other sources replace the text only with
	 * a non-empty name whose priority is below the current one. Starting from Integer.MAX_VALUE,
	 * the first non-empty regular name with any smaller priority is taken; once LOCAL has set -1,
	 * a regular source would need a priority below -1.
	 */
	void updateName(NameSourceEnum name)
	{
		AnalyticsManager.getInstance().forward(new MatchedNameEvent(name));
		DebugLog.logDebug(this, "onNewName"+name);
		String newName =  socialDataStore.getName(name);
		String shortName = socialDataStore.getShortName();
		// The host receives the short name on every call, whether or not the visible text then
		// changes.
		WidgetEventListener list = listener.get();
		if(list!= null)
		{
			list.onNameChanged(shortName);
		}
		if (name == NameSourceEnum.LOCAL) 
		{
			if (null == newName) {
				newName = "";
			}
			namePriority = -1;
			getNameTextView().setText(newName);
		}
		else if (name == NameSourceEnum.RESOLVER_FULLNAME)
		{
			if(null == newName)
			{
				newName = "";
			}
			namePriority = 0;
			getNameTextView().setText(newName);
			DebugLog.logInfo(this, "onNewName - full name override setting name to " + newName);
		}
		else if (name == NameSourceEnum.RESOLVER
				&& namePriority > 0
				&& TextUtils.isEmpty(socialDataStore.getName(NameSourceEnum.RESOLVER_FULLNAME))) {
			// A bare resolver result blanks the name only when the current priority is above 0 and
			// no full resolver name exists. Setting 0 then blocks regular sources whose priority
			// is not below 0.
			DebugLog.logInfo(this, "onNewName - full name override setting name to empty");
			namePriority = 0;
			getNameTextView().setText("");
		}
		else if (!TextUtils.isEmpty(newName) && name.priority<namePriority)
		{
			DebugLog.logInfo(this, "onNewName - regular route, setting name from "+name);
			namePriority = name.priority;
			getNameTextView().setText(newName);
		}
	}

	/**
	 * Falls back to the best remaining name source, or hides the name if none is left.
	 * @param name
	 */
	void onNameSourceRemoved(NameSourceEnum name)
	{
		DebugLog.logInfo(this, "onNameSourceRemoved " + name);
		if(nameSources.contains(name))
		{
			// The preferred source is applied before this one leaves nameSources; a null
			// preference hides the name view and keeps its old text.
			NameSourceEnum bestSource = socialDataStore.getPreferredNameSource();
			if(bestSource == null)
			{
				getNameTextView().setVisibility(View.INVISIBLE);
			}
			else
			{
				updateName(bestSource);
			}
			nameSources.remove(name);
		}
	}

	/**
	 * Adds an identity list widget for a network whose identities were found
	 * and that is not yet associated or shown.
	 * @param network
	 */
	void onNetworkIdentitiesFound(SocialNetworkEnum network)
	{
		// Skips networks that are already pending, already identified on the contact, associated,
		// consumed, or shown as an expanded detail widget.
		if(!pendingNetworks.contains(network) && !socialDataStore.hasIdentity(network)
				&& !associatedNetworks.contains(network) && !consumedNetworks.contains(network)
				&& !isProfileNetworkShown(network))
		{
			boolean alreadyShown = false;
			for(IdentityListWidget idw : socialWidgets)
			{
				if(idw.getNetwork().equals(network))
				{
					alreadyShown = true;
					break;
				}
			}
			if(!alreadyShown)
			{
				pendingNetworks.add(network);
				consumedNetworks.add(network);
				IdentityListWidget idw = new IdentityListWidget(context, socialDataStore);
				idw.setNetwork(network);
				idw.setIdentities(socialDataStore.getIdentityDetailsArray(network));
				idw.setListener(this);
				layout.addAssociationWidget(idw);
				// The first pending network becomes primary. For example, if TWITTER is found
				// before FACEBOOK, TWITTER stays primary until it is associated, and
				// onSocialAssociationDone then re-picks by priority.
				if(pendingNetworks.size() == 1)
				{
					primaryNetwork = network;
				}
				// Only the primary's list, or any list while expanded, is filled now. Later ones
				// stay empty until they become primary or the panel expands.
				if(pendingNetworks.size() == 1 || expanded)
				{
					hideNetworkWidget(network);
					displayedNetworks.add(primaryNetwork);
					idw.refreshIdentities();
				}
				socialWidgets.add(idw);
			}
		}
	}

	public final void onSocialAssociationDone(SocialNetworkEnum network)
	{
		DebugLog.logDebug(this, "onSocialAssocationDone");
		onNetworkChanged2(network);
		// While expanded, the network is kept visible for the next collapse and its detail widget
		// leaves detailWidgets. The last matching widget is used; with no match ilw stays null and
		// remove does nothing.
		if(expanded)
		{
			displayedNetworks.add(network);
			IdentityListWidget ilw = null;
			for(IdentityListWidget widg : detailWidgets)
			{
				if(widg.getNetwork().equals(network))
				{
					ilw = widg;
				}
			}
			detailWidgets.remove(ilw);
		}
		pendingNetworks.remove(network);
		if(pendingNetworks.size() > 0)
		{
			// A new primary is chosen only when the associated network was primary.
			// pendingNetworks is sorted in place, highest priority first: [TWITTER, FACEBOOK]
			// becomes [FACEBOOK, TWITTER] and FACEBOOK is chosen. Its list is refreshed right away
			// only while collapsed.
			if(primaryNetwork == network)
			{
				Collections.sort(pendingNetworks, new SocialNetworkPriorityComparator(this));
				primaryNetwork = pendingNetworks.get(0);
				displayedNetworks.add(primaryNetwork);
				if(!expanded)
				{
					for(IdentityListWidget idw : socialWidgets)
					{
						if(idw.getNetwork() == primaryNetwork)
						{
							idw.refreshIdentities();
						}
					}
				}
			}
		}
	}

	/**
	 * Removes the network from the pending networks.
	 * @param networkId
	 */
	@Override
	public void onNetworkChanged(SocialNetworkEnum networkId)
	{
		if(pendingNetworks.contains(networkId))
		{
			pendingNetworks.remove(networkId);
		}
	}

	public final void notifyNetworkRequested(SocialNetworkEnum networkId)
	{
		WidgetEventListener lists = listener.get();
		if(lists != null)
		{
			lists.onNetworkRequested(networkId);
		}
	}
	
	/**
	 * Primary network of the panel
	 */
	protected SocialNetworkEnum primaryNetwork = null;

	public final void refreshNetworkWidgets(SocialNetworkEnum network)
	{
		((StatusWidget)profileWidget).notifyNetwork(network);
		for(BaseWidget w : widgets)
		{
			w.notifyNetwork(network);
		}
	}

	public final void showAssociationChoices(SocialNetworkEnum network)
	{
		SocialIdentityDetails[] idDets = socialDataStore.getIdentityDetailsArray(network);
		SocialIdentityDetails primary = socialDataStore.getIdentityDetails(network);
		ArrayList<SocialIdentityDetails> ids = new ArrayList<SocialIdentityDetails>();
		if(idDets != null)
		{
			for (SocialIdentityDetails det : idDets) 
			{
				ids.add(det);
			}
		}
		// Puts the contact's current identity first, then the remaining details in array order
		// without it. For example, details [A, B, C] with current B give [B, A, C]; a current
		// identity missing from the array is still placed first.
		if(primary != null && ids.contains(primary))
		{
			ids.remove(primary);
		}
		ArrayList<SocialIdentityDetails> actualIds = new ArrayList<SocialIdentityDetails>();
		if(primary != null)
		{
			actualIds.add(primary);
		}
		actualIds.addAll(ids);
		if(actualIds.size()>0)
		{
			// When collapsed and selectable, a dialog opens with position 0, the current identity,
			// preselected. Otherwise the list goes to matching detail widgets, with selection off
			// when selectable was cleared.
			if (!expanded && selectable) 
			{
				SocialAssociationDialog socialDialog = new SocialAssociationDialog();
				SocialIdentityDetails[] arrayType = new SocialIdentityDetails[actualIds.size()];
				socialDialog.setIdentities(actualIds.toArray(arrayType), network);
				socialDialog.setProfileName(socialDataStore.getShortName());
				socialDialog.setListener(callback);
				socialDialog.setSelectedPosition(0);
				socialDialog.markFinished();
				socialDialog.setNetwork(network);
				// The context must be a FragmentActivity here for the dialog's fragment manager
				// cast.
				FragmentManager fm = ((FragmentActivity)context).getSupportFragmentManager();
				socialDialog.show(fm, "sac");
			}
			else
			{
				for(IdentityListWidget idw : detailWidgets)
				{
					if(idw.getNetwork() == network)
					{
						idw.setIdentitiesToggled(actualIds.toArray(new SocialIdentityDetails[actualIds.size()]),selectable);
					}
				}
			}
		}
		else
		{
			// With no identity at all, a short toast naming the contact is shown instead.
			Toast.makeText(context, StringCache.getFormatted(StringKey.SOCIALASSOCIATIONDIDNOTFIND__F_NAME, new Object[]{socialDataStore.getShortName()}), Toast.LENGTH_SHORT).show();
		}
		// selectable is restored after every branch, so clearing it affects only this one call.
		if(!selectable)
		{
			selectable = true;
		}
	}

	/**
	 * Shared by every dialog this panel opens; it routes selections back to findSocialWidget,
	 * onNetworkChanged2 and disconnectNetwork.
	 */
	SocialAssocDialogListener callback = new WidgetCallbackAdapter(this);

	public final void disconnectNetwork(SocialNetworkEnum network)
	{
		// The stored network id is removed and then replaced with "-1" before the subclass is told
		// the network is displayed.
		socialDataStore.removeNetworkId(network);
		socialDataStore.setNetworkId(network, "-1");
		onNetworkDisplayed(network);
		NetworkWidget ws = findSocialWidget(network);
		// A widget for this network must exist; its state is cast to SocialWidget and its list
		// refreshed.
		SocialWidget state = (SocialWidget) ws.getState();
		state.refreshList();
		hideNetworkWidget(network);
		// When an expanded detail widget exists, it takes the place of the collapsed list widget
		// in socialWidgets and the network becomes pending again; the old list widget is cleared.
		if(isProfileNetworkShown(network))
		{
			IdentityListWidget id = null;
			IdentityListWidget sl = null;
			for(IdentityListWidget widg : detailWidgets)
			{
				if(widg.getNetwork().equals(network))
				{
					id = widg;
				}
			}
			for(IdentityListWidget widg : socialWidgets)
			{
				if(widg.getNetwork().equals(network))
				{
					sl = widg;
				}
			}
			if(sl != null)
			{
				socialWidgets.remove(sl);
				sl.clearIdentities();
			}
			if(id != null)
			{
				detailWidgets.remove(id);
				this.pendingNetworks.add(network);
				socialWidgets.add(id);
			}
			
		}
		WidgetEventListener lists = listener.get();
		if(lists != null)
		{
			// Runs only while the host is alive. The current identity is stored back as a
			// one-element details array before the host is told about the disconnect.
			selectable = false;
			SocialIdentityDetails ds = socialDataStore.getIdentityDetails(network);
			if(ds != null)
			{
				SocialIdentityDetails[] holder = {ds};
				socialDataStore.addIdentityDetails(network, holder);
			}
			lists.onNetworkDisconnected(network);
		}
		onNetworkDisplayed(network);
	}

	/**
	 * Looks up the network's widget and calls resume on it, so the network must have a widget.
	 */
	final void hideNetworkWidget(SocialNetworkEnum network)
	{
		NetworkWidget widget = findSocialWidget(network);
		widget.resume();
	}

	/**
	 * True only while an expanded detail widget exists for the network; detailWidgets is emptied
	 * on collapse, so this is false while collapsed.
	 */
	final boolean isProfileNetworkShown(SocialNetworkEnum profileNetwork)
	{
		for(IdentityListWidget widg : detailWidgets)
		{
			if(widg.getNetwork().equals(profileNetwork))
			{
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Scans all widgets; the last NetworkWidget for the network wins, and null is returned when
	 * none matches.
	 */
	public final NetworkWidget findSocialWidget(SocialNetworkEnum network)
	{
		NetworkWidget result = null;
		for(BaseWidget wi : widgets)
		{
			if(wi instanceof NetworkWidget)
			{
				NetworkWidget ws = (NetworkWidget)wi;
				SocialNetworkEnum wiNet = ws.getNetwork();
				if(wiNet != null && wiNet == network)
				{
					result = ws;
				}
			}
		}
		return result;
	}

	/**
	 * Higher numbers sort first in SocialNetworkPriorityComparator; networks not listed, such as
	 * LOCAL, get 0 and go last.
	 */
	public static int getNetworkPriority(SocialNetworkEnum network)
	{
		switch (network)
		{
		case FACEBOOK:
			return 10;
		case LINKEDIN:
			return 9;
		case TWITTER:
			return 8;
		case GOOGLEPLUS:
			return 7;
		case INSTAGRAM:
			return 6;
		}
		return 0;
	}
	
	protected boolean expanded = false;

	public final boolean toggleFullDetails()
	{
		// Details are only shown when the contact has identities
		if(socialDataStore.hasAnyIdentity() || socialDataStore.hasIdentityDetails())
		{
			expanded = !expanded;
			
			// The layout sections and the header are shown while collapsed and hidden while
			// expanded.
			layout.setSocialAndFullDetailsWidgetVisible(!expanded);
			((ContactHeaderWidget)((PhotoWidget)socialWidget).getState()).setHidden(expanded);
			// Expanding fills every pending list; collapsing keeps only the primary's and those in
			// displayedNetworks and clears the others.
			for(IdentityListWidget idw : socialWidgets)
			{
				if(expanded || idw.getNetwork().equals(primaryNetwork) || displayedNetworks.contains(idw.getNetwork()))
				{
					idw.refreshIdentities();
				}
				else
				{
					idw.clearIdentities();
				}
			}
			// Profile and call-screen states are updated later on the layout's queue.
			layout.post(new SocialVisibilityUpdater(this));
			if (expanded)
			{
				// Each network with a non-empty stored id, not yet displayed and with identity
				// details, gets a new detail widget. Collapse removes and forgets them all, so
				// repeated toggles do not accumulate widgets.
				for(SocialNetworkEnum network : SocialNetworkEnum.values())
				{
					if(!TextUtils.isEmpty(socialDataStore.getNetworkId(network)) && !displayedNetworks.contains(network))
					{
						SocialIdentityDetails ids = socialDataStore.getIdentityDetails(network);
						if(ids!= null)
						{
							IdentityListWidget idw = new IdentityListWidget(context, socialDataStore);
							idw.setNetwork(network);
							idw.setListener(this);
							idw.setIdentity(ids);
							layout.addAssociationWidget(idw);
							detailWidgets.add(idw);
							idw.refreshIdentities();
						}
					}
				}
			}
			else
			{
				for(IdentityListWidget widg : detailWidgets)
				{
					layout.removeAssociationWidget(widg);
				}
				detailWidgets.clear();
			}
		}
		// Returns the state after the call, which is unchanged when the contact had no identity
		// data.
		return expanded;
	}

	private ProgressDialog progressDialog = null;

	public final void showProgressDialog()
	{
		// Each call creates a new dialog and keeps only the newest reference; the cancel button
		// just dismisses it.
		progressDialog = new ProgressDialog(context);
		progressDialog.setTitle(StringCache.get(StringKey.LOADING));
		progressDialog.setMessage(StringCache.get(StringKey.PDTEXT));
		progressDialog.setCancelable(true);
		progressDialog.setButton(Dialog.BUTTON_NEGATIVE, StringCache.get(StringKey.DIALOGCANCEL), new DismissDialogListener(this));
		progressDialog.show();
	}

	public final void hideProgressDialog()
	{
		if(progressDialog != null)
		{
			if(progressDialog.isShowing())
			{
				progressDialog.dismiss();
			}
			// Clearing the reference makes further calls do nothing until the next
			// showProgressDialog.
			progressDialog = null;
		}
	}

	public final void setNameFromText(String name)
	{

		// Caches the contact's identities under the given name together with the photo bitmaps of
		// the widget set by addModeWidget.
		SocialCacheDatabase.getInstance().cacheIdentities(name, socialDataStore, ((PhotoBitmapSource)socialWidget).getPhotoBitmaps());
	}

	protected abstract void onNetworkChanged2(SocialNetworkEnum networkId);

	protected abstract TextView getNameTextView();


	public abstract void onNetworkDisplayed(SocialNetworkEnum network);

	public final Map<PhotoSourceEnum, Bitmap> getPhotoMap()
	{
		return((PhotoBitmapSource)socialWidget).getPhotoBitmaps();
	}
	/**
	 * Splits on single spaces. The first token, with tabs stripped, is the declaration name; any
	 * later token equal to scrollable, has-subwidgets or animate-to-state in any case sets that
	 * flag, and other tokens are ignored. For example, "clock scrollable animate-to-state" gives
	 * name clock with scrollable and animateToState true.
	 */
	private static WidgetDeclaration parseTypeInfo(String typeInfo) 
	{
		typeInfo = typeInfo.replace("\\s+", " ");
		String[] chunks = typeInfo.split(" ");
		String nameInfo = chunks[0];
		String name = nameInfo.replace(" ", "").replace("\t", "");
		boolean scrollable = false;
		boolean hasSubWidgets = false;
		boolean animateToState = false;
		for(int i = 1;i<chunks.length;++i)
		{
			if(chunks[i].toLowerCase().equals("scrollable"))
			{
				scrollable = true;
			}
			if(chunks[i].toLowerCase().equals("has-subwidgets"))
			{
				hasSubWidgets = true;
			}
			if(chunks[i].toLowerCase().equals("animate-to-state"))
			{
				animateToState = true;
			}
		}
		DebugLog.logDebug("parseTypeInfoString", "GGG Found widget N:" + name + ":N Scrollable: " + scrollable);
		return new WidgetDeclaration(name,scrollable,hasSubWidgets, animateToState);
	}
	@SuppressLint("DefaultLocale")
	public static void loadWidgetDeclarations()
	{
		InputStream widgetResource = null;
		
		try
		{
			// Fills the static map that addWidgetsForMode reads, so this must run before it.
			widgetResource = AppManager.getContext().getAssets().open("scripts/javascript/widgets/widgets.js");
			BufferedReader buff = new BufferedReader(new InputStreamReader(widgetResource));
			String str;
			while((str=buff.readLine()) != null)
			{

				// Lines are lowercased before parsing, so keys and names come out lowercase,
				// matching the lowercased JsWidgetType in addWidgetsForMode.
				String lowerString = str.toLowerCase();
				if(lowerString.contains("@declarewidget"))
				{
					// The text after the marker starts with the key, followed by the type info.
					// For example, "// @declareWidget header clock scrollable" yields key header
					// and a scrollable clock declaration, appended after any earlier ones for
					// header.
					String[] chunks = lowerString.split("@declarewidget\\s+");
					String consumedChunk = chunks[0];
					if(chunks.length > 1)
					{
						consumedChunk = chunks[1];
					}
					int spaceIndex = consumedChunk.indexOf(' ');
					String widgetName = consumedChunk.substring(0,spaceIndex);
					String widgetTypeInfo = consumedChunk.substring(spaceIndex+1);
					WidgetDeclaration type = parseTypeInfo(widgetTypeInfo);
					if(!widgetDeclarations.containsKey(widgetName))
					{
						widgetDeclarations.put(widgetName, new LinkedList<WidgetDeclaration>());
					}
					widgetDeclarations.get(widgetName).add(type);
				}
			}
		} 
		catch (IOException e)
		{
			// A read failure is only printed; declarations read before it stay in the map, and the
			// stream is closed in every case.
			e.printStackTrace();
		}
		finally
		{
			AppManager.closeQuietly(widgetResource);
		}
	}
	protected final void addWidgetsForMode(JsWidgetType type)
	{
		// Keys are lowercase, so the mode name is lowercased to match; a mode with no declarations
		// adds nothing.
		String widgetTypePath = type.toString().toLowerCase();
		if (widgetDeclarations.containsKey(widgetTypePath)) 
		{
			for(WidgetDeclaration decl : widgetDeclarations.get(widgetTypePath))
			{
				String widgetName = decl.name;
				if(decl.hasSubwidgets)
				{
					// Sub-widgets come from the script controller as newline-separated type-info
					// lines. Each line is parsed like a declaration and becomes its own
					// ScriptWidget under the parent name.
					String[] chunks = JavaScriptGenericWidgetController.askForSubwidgets(widgetName, socialDataStore).split("\n");
					for(String chunk : chunks)
					{
						WidgetDeclaration widInfo = parseTypeInfo(chunk);
						ScriptWidget w = new ScriptWidget(widInfo.scrollable, context, socialDataStore, widgetName, widgetTypePath,widInfo.name,widInfo.animateToState);
						// All widgets of one declaration share the same name key, so widgetsByName
						// keeps the last one; the widgets list holds the strong references that
						// keep each widget reachable.
						widgetsByName.put(widgetName, new WeakReference<BaseWidget>(w));
						widgets.add(w);
						layout.addJsWidget(w,type);
					}
				}
				else
				{
					ScriptWidget w = new ScriptWidget(decl.scrollable, context, socialDataStore, widgetName, widgetTypePath,null,decl.animateToState);
					widgetsByName.put(widgetName, new WeakReference<BaseWidget>(w));
					widgets.add(w);
					layout.addJsWidget(w,type);
				}
			}
		}
	}

	protected void addBodyView()
	{
		// The subclass builds its body view only when this runs, and the view goes into the header
		// container found in the constructor.
		headerContainer.addView(createBodyView());
	}
}
