/*
 * Row of network icons for signing in to and out of social networks. A tap reaches
 * onNetworkClicked through LoginIconClickListener. For an authorized network this opens a yes/no
 * logout dialog whose buttons are LogoutConfirmListener and LogoutCancelListener; for any other
 * network it starts authorization. Login changes reported through LoginStateListener, or made by
 * the confirm button, reach setNetworkLoggedIn. That method uses the cached ordinal-to-index table
 * to pick which marker view to show or hide.
 */
package com.lanleto.widgetframework.widgets.social;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lanleto.DrawableResources;
import com.lanleto.ViewIds;
import com.lanleto.logic.notify.MissedCallNotifier;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.social.SocialAuthorizingActivity;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.ui.UIManager;
import com.lanleto.widgetframework.BaseWidget;
import com.lanleto.widgetframework.events.layout.ItemViewBase;
import com.lanleto.widgetframework.ui.uiwidget.HorizontalLoginWidget;
import com.lanleto.widgetframework.widgets.NetworkStateListener;

/**
 * Social Login Widget
 */
public final class SocialLoginWidget extends ItemViewBase {
	/**
	 * Created in the constructor and returned by createView. All icon and marker views are looked
	 * up inside it.
	 */
	private HorizontalLoginWidget loginWidget = null;
	
	/**
	 * Package-private so that LoginIconClickListener can compare a clicked view against each icon
	 * by reference.
	 */
	ImageView facebookIcon = null;
	ImageView twitterIcon = null;
	ImageView linkedInIcon = null;
	ImageView gplusIcon = null;
	ImageView instagramIcon = null;
	ImageView xingIcon = null;

	/** Icon click listener */
	private View.OnClickListener iconClickListener = new LoginIconClickListener(this);

	/** Logged in state listener */
	private NetworkStateListener loggedInListener = new LoginStateListener(this);

	/** Ctor
	 * 
	 * @param context Context
	 * @param widget Backend widget
	 */
	public SocialLoginWidget(Context context, BaseWidget widget) {
		super(context, widget);

		this.loginWidget = new HorizontalLoginWidget(context);
		this.loginWidget.setIconRes(DrawableResources.icon_key);
		this.loginWidget.setState(63);

		// The layout must hold all six ids, because each result is used below without a null
		// check.
		this.facebookIcon = (ImageView)this.loginWidget.findViewById(ViewIds.loginFacebookImage);
		this.twitterIcon = (ImageView)this.loginWidget.findViewById(ViewIds.loginTwitterImage);
		this.linkedInIcon = (ImageView)this.loginWidget.findViewById(ViewIds.loginLinkedInImage);
		this.gplusIcon = (ImageView)this.loginWidget.findViewById(ViewIds.loginGplusImage);
		this.instagramIcon = (ImageView)this.loginWidget.findViewById(ViewIds.loginInstagramImage);
		this.xingIcon = (ImageView)this.loginWidget.findViewById(ViewIds.loginXingImage);
	 
		this.facebookIcon.setOnClickListener(this.iconClickListener);
		this.twitterIcon.setOnClickListener(this.iconClickListener);
		this.linkedInIcon.setOnClickListener(this.iconClickListener);
		this.gplusIcon.setOnClickListener(this.iconClickListener);
		this.instagramIcon.setOnClickListener(this.iconClickListener);
		this.xingIcon.setOnClickListener(this.iconClickListener);
	}

	/** Network was clicked.
	 * 
	 * @param network Network
	 */
	public void onNetworkClicked(SocialNetworkEnum network) {
		// Authorization state is read fresh on every tap, so the same icon alternates between
		// logout confirmation and sign-in.
		boolean logged = MissedCallNotifier.getInstance().isAuthorized(network);
		
		if (logged) {
			String title = StringCache.get(StringKey.SOCINET);

			String fmt = StringCache.get(StringKey.SOCIAL_LOGOUTDIALOGTEXT);

			// The logout text is a format string whose placeholder receives the network's display
			// name.
			String msg = String.format(fmt, network.getDisplayName());
			String yesText = StringCache.get(StringKey.YESDIALOG);
			String noText = StringCache.get(StringKey.NODIALOG);

			LogoutConfirmListener yesListener = new LogoutConfirmListener(this, network);
			LogoutCancelListener noListener = new LogoutCancelListener(this);

			UIManager.getInstance().showConfirmDialog(title, msg, yesText, noText,
					yesListener, noListener);

		} else {
			// The widget's context must be a SocialAuthorizingActivity; any other context makes
			// this cast throw ClassCastException.
			MissedCallNotifier.getInstance().authorize(network,
					(SocialAuthorizingActivity)this.context);
		}
	}

	@Override
	public View createView() {
		return this.loginWidget;
	}

	/** Mapping of index to network. Used to make switch available (see setNetworkLoggedIn()) */
	private static int[] networkIndexMap = null;
	
	/** Returns non-null mapping matrix.
	 * 
	 * @return Mapping matrix
	 */
	private static int[] getNetworkIndexMap() {
	    // Built on the first call and reused by every later call. Slots for networks not assigned
	    // below stay 0. Each assignment sits in its own try, so a constant absent from the enum at
	    // run time throws NoSuchFieldError and skips only its own slot.
	    if (networkIndexMap == null) {
	    	int indexMap[] = new int[SocialNetworkEnum.values().length];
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

	/** Specifies that network was logged in or out.
	 * 
	 * @param network Network
	 * @param loggedIn Logged in or out
	 */
	public void setNetworkLoggedIn(SocialNetworkEnum network, boolean loggedIn) {
		int wanted = loggedIn ? View.VISIBLE : View.GONE;
		
		// Indices 2 to 6 and 8 each have a marker view, while 0, 1 and 7 match no case and change
		// nothing. For example, SocialNetworkEnum.LOCAL maps to 1, so its login state is not shown
		// here.
		switch (getNetworkIndexMap()[network.ordinal()]) {
		case 2:
			this.loginWidget.findViewById(ViewIds.loginFacebookLoggedIn)
				.setVisibility(wanted);
			break;
		case 3:
			this.loginWidget.findViewById(ViewIds.loginTwitterLoggedIn)
				.setVisibility(wanted);
			break;
		case 6:
			this.loginWidget.findViewById(ViewIds.loginLinkedInLoggedIn)
				.setVisibility(wanted);
			break;
		case 4:
			this.loginWidget.findViewById(ViewIds.loginGplusInLoggedIn)
				.setVisibility(wanted);
			break;
		case 5:
			this.loginWidget.findViewById(ViewIds.loginInstagramLoggedIn)
				.setVisibility(wanted);
			break;
		case 8:
			this.loginWidget.findViewById(ViewIds.loginXingLoggedIn)
				.setVisibility(wanted);
			break;
		}
	}

	public NetworkStateListener getLoggedInListener() {
		return this.loggedInListener;
	}


	/**
	 * Unlike MapWidget.setHidden, visibility here does not depend on any login state.
	 */
	public void setHidden(boolean hidden) {
		int wanted = hidden ? View.GONE : View.VISIBLE;
		
		this.loginWidget.setVisibility(wanted);
	}
}
