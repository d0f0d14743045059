/*
 * Selector row that lets the user pick one identity for a network and then inspect or extend its
 * accounts. A single HorizontalSocialWidget switches between two adapters, an identity preview
 * list and a details list for currentIdentity, and detailsShown records which one is attached.
 * SocialSelectorCallbacks feeds the widget its data. showAccountChooser opens a
 * SocialAssociationDialog that reports back to this class as its listener. The selectionLocked and
 * reassociating flags gate selectIdentity and setCurrentIdentity.
 */
package com.lanleto.widgetframework.widgets.social;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.BaseAdapter;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.widgetframework.BaseWidget;
import com.lanleto.widgetframework.SocialAssocDialogListener;
import com.lanleto.widgetframework.SocialAssociationDialog;
import com.lanleto.widgetframework.events.layout.ItemViewBase;
import com.lanleto.widgetframework.ui.uiwidget.HorizontalSocialWidget;
import com.lanleto.widgetframework.widgets.IdentityListListener;
import com.lanleto.widgetframework.widgets.SelectionListener;

import java.util.ArrayList;

/**
 * Widget for selection.
 *
 */
public final class SocialSelectorWidget extends ItemViewBase
		implements SocialAssocDialogListener {

	/** Mapping of network ordinal to switch index */
	private static int[] networkIndexMap = null;

	/**
	 * Created once in the constructor; showDetails and showIdentities swap its adapter.
	 */
	protected HorizontalSocialWidget socialWidget = null;
	
	/**
	 * True while detailsAdapter is attached. addAccountToIdentity and the dialog callbacks branch
	 * on it.
	 */
	protected boolean detailsShown = false;

	/** Currently selected identity */
	SocialIdentityDetails currentIdentity = null;

	/** Identities */
	SocialIdentityDetails[] identities = new SocialIdentityDetails[0];

	/** Selection listener */
	private SelectionListener selectionListener = null;
	
	/** Selected network */
	SocialNetworkEnum selectedNetwork = null;

	/** Entered text */
	String searchText = null;

	/**
	 * Set by setCurrentIdentity; while it is true, selectIdentity does nothing.
	 */
	boolean selectionLocked = false;

	/**
	 * Set when setCurrentIdentity accepts an identity that has feeds. It then blocks further
	 * setCurrentIdentity calls until onRefresh or onIdentitySelected clears it.
	 */
	boolean reassociating = false;

	private IdentityListListener callbacks = new SocialSelectorCallbacks(this); 
	
	private BaseAdapter detailsAdapter = new SocialItemAdapter(this);
	
	private BaseAdapter identitiesAdapter = new AssocPreviewAdapter(this);

	/** Returns non-null mapping matrix.
	 * 
	 * @return Mapping matrix
	 */
	static int[] getNetworkIndexMap() {
		// This is the same table SocialLoginWidget builds, but it is kept separately here and
		// shared with SocialSelectorCallbacks.onNetwork. It is built on the first call and cached.
		if (networkIndexMap == null) {
			int[] indexMap = new int[SocialNetworkEnum.values().length];
			try {
				indexMap[SocialNetworkEnum.FACEBOOK.ordinal()] = 2;
			} catch (NoSuchFieldError _ex) { }
			try {
				indexMap[SocialNetworkEnum.GOOGLEPLUS.ordinal()] = 4;
			} catch (NoSuchFieldError _ex) { }
			try {
				indexMap[SocialNetworkEnum.ICQ.ordinal()] = 7;
			} catch (NoSuchFieldError _ex) { }
			try {
				indexMap[SocialNetworkEnum.INSTAGRAM.ordinal()] = 5;
			} catch (NoSuchFieldError _ex) { }
			try {
				indexMap[SocialNetworkEnum.LINKEDIN.ordinal()] = 6;
			} catch (NoSuchFieldError _ex) { }
			try {
				indexMap[SocialNetworkEnum.LOCAL.ordinal()] = 1;
			} catch (NoSuchFieldError _ex) { }
			try {
				indexMap[SocialNetworkEnum.TWITTER.ordinal()] = 3;
			} catch (NoSuchFieldError _ex) { }
			try {
				indexMap[SocialNetworkEnum.XING.ordinal()] = 8;
			} catch (NoSuchFieldError _ex) { }
			networkIndexMap = indexMap;
		}

		return networkIndexMap;
	}
	
	/** Ctor
	 * 
	 * @param context Context
	 * @param widget Widget (backend)
	 */
	public SocialSelectorWidget(Context context, BaseWidget widget) {
		super(context, widget);

		this.socialWidget = new HorizontalSocialWidget(context);
		this.socialWidget.setAdapter(this.identitiesAdapter);
		this.socialWidget.setListOnItemClickListener(new AssocItemClickListener(this));

		// The row starts out gone, and show makes it visible.
		hide();
	}

	/** Specifies selection listener.
	 * 
	 * @param listener Selection listener (can be <code>null</code>)
	 */
	public void setSelectionListener(SelectionListener listener) {
		this.selectionListener = listener;
	}

	/** Selects identity, starting at the given index.
	 * 
	 * @param selected Initially selected index
	 */
	public void selectIdentity(int selected) {
		// When locked, nothing happens. Otherwise a non-empty identity array opens the chooser,
		// and an empty or null array reports onReset to the listener if one is set.
		if (!this.selectionLocked) {
			if (this.identities != null && this.identities.length > 0) {
				showAccountChooser(selected);
			} else if (this.selectionListener != null) {
				this.selectionListener.onReset();
			}
		}
	}

	void showAccountChooser(int selected) {
		SocialAssociationDialog sac = new SocialAssociationDialog();
		sac.setIdentities(this.identities, this.selectedNetwork);
		sac.setListener(this);

		// Without a listener, the dialog gets a null profile name.
		String prof = this.selectionListener != null ? this.selectionListener.getTitle() : null;

		sac.setProfileName(prof);
		sac.setInitialIndex(selected);

		// If the current identity is found in the array, its position overrides the caller's
		// index. The loop does not stop early, so with several equal entries the last one wins;
		// for example, [A, B, A] with current A gives position 2.
		if (this.currentIdentity != null) {
			int found = -1;
			for (int i = 0; i < this.identities.length; i++) {
				if (this.currentIdentity.equals(this.identities[i])) {
					found = i;
				}
			}

			if (found != -1) {
				sac.setSelectedPosition(found);
				sac.setInitialIndex(found);
			}
		}

		// The context must be a FragmentActivity for this cast to succeed.
		sac.show(((FragmentActivity)this.context).getSupportFragmentManager(), "sac");
	}

	@Override
	public View createView() {
		return this.socialWidget;
	}

	public IdentityListListener getCallbacks() {
		return this.callbacks;
	}

	public void setIdentities(SocialIdentityDetails[] identities) {
		// The preview adapter is attached before the array is replaced and the change is
		// announced.
		showIdentities();
		this.identities = identities;
		this.identitiesAdapter.notifyDataSetChanged();
		
		if (this.identities != null) {
			SocialIdentityDetails[] idd = this.identities;
		}
	}

	public void setCurrentIdentity(SocialIdentityDetails id, boolean locked) {
		if (!this.reassociating) {
			DebugLog.logDebug(this.getClass().getName(), "setCurrentIdentity fired");
			
			showDetails();

			this.currentIdentity = id;
			this.selectionLocked = locked;
			
			this.detailsAdapter.notifyDataSetChanged();

			// An identity with no feeds leaves reassociating false, so a later call can still
			// replace it.
			SocialIdentity[] feeds = id.getFeeds();
			if (feeds != null && feeds.length > 0) {
				this.reassociating = true;
			}
		}
	}

	public void showDetails() {
		this.detailsShown = true;
		
		this.socialWidget.setAdapter(this.detailsAdapter);
	}
	
	public void showIdentities() {
		this.detailsShown = false;
		
		this.socialWidget.setAdapter(this.identitiesAdapter);
	}
	
	/** Adds new account to current identity.
	 * 
	 * @param account Account
	 */
	public void addAccountToIdentity(SocialIdentity account) {
		if (this.currentIdentity != null) {
			// The new account goes first, followed by the existing feeds, with no duplicate check.
			// For example, feeds [F1, F2] plus N gives [N, F1, F2].
			ArrayList<SocialIdentity> curr = new ArrayList<SocialIdentity>();
			curr.add(account);

			if (this.currentIdentity.getFeeds() != null) {
				for (SocialIdentity ce : this.currentIdentity.getFeeds()) {
					curr.add(ce);
				}
			}

			SocialIdentity[] items = curr.toArray(new SocialIdentity[] { });
			this.currentIdentity.setFeeds(items);

			// While the preview list is showing, the details adapter is not notified here.
			if (this.detailsShown) {
				this.detailsAdapter.notifyDataSetChanged();
			}
		}
	}

	@Override
	public void onIdentitySelected(SocialIdentityDetails identity) {
		if (this.currentIdentity != null) {
			// If an identity is current and the preview list is showing, the listener is told to
			// refresh and reassociating is cleared before the selection is passed on.
			if (!this.detailsShown) {
				this.selectionListener.onRefresh();
				
				this.reassociating = false;
				
				this.showIdentities();
			}
		}
		
		this.selectionListener.onIdentity(identity);
	}

	@Override
	public void onNetworkSelected(SocialNetworkEnum network) {
		// With the current identity cleared, the next showAccountChooser keeps the caller's index.
		this.currentIdentity = null;

		DebugLog.logInfo(this, "onNothingSelectedInReassociation");
		
		if (this.detailsShown) {
			this.selectionListener.onDismiss();
		}
	}

	public void show() {
		this.socialWidget.setVisibility(View.VISIBLE);
		this.socialWidget.setState(63);
	}

	public void hide() {
		this.socialWidget.setVisibility(View.GONE);
	}
}
