/*
 * Maps each social network value to a handler object and a profile URL, and filters the network
 * list through a disabled list and an ignored list. openProfile either uses a ready http URL as
 * given or builds one with buildProfileUrl. For numeric Facebook ids, buildProfileUrl may open the
 * native app itself and return null, in which case openProfile opens no browser. A lazily created
 * singleton also holds an identity string and a NetworkStateListener, which other code sets and
 * reads.
 */
package com.lanleto.social;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.lanleto.analytics.events.SocialNetworkEngagedEvent;
import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.social.auth.SocialProvider;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.social.facebook.NetworkStateListener;
import com.lanleto.social.googleplus.EmptySocialCallbacks;
import com.lanleto.social.googleplus.FacebookNetwork;
import com.lanleto.social.googleplus.GooglePlusNetwork;
import com.lanleto.social.googleplus.InstagramService;
import com.lanleto.social.googleplus.LinkedInService;
import com.lanleto.social.googleplus.LocalContactsNetwork;
import com.lanleto.social.googleplus.TwitterNetwork;
import com.lanleto.social.googleplus.XingNetwork;
import com.lanleto.util.AppManager;

import java.util.ArrayList;

/**
 * Summary : Manage the social networks to be included in the user profile.
 * Provides the network handlers, the searchable and active networks, and opens profile pages.
 */
public final class SocialNetworkManager {
	// Shared state
	static private SocialNetworkManager instance = null;
	private final static Integer maxResults = 5;
	
	// Internal state
	private final static SocialNetworkEnum[] disabledNetworks = new SocialNetworkEnum[] { };
	private final static SocialNetworkEnum[] ignoredNetworks = { SocialNetworkEnum.ICQ };
	
	// helper methods
	public static boolean isDisabled(SocialNetworkEnum psne) {
		// The disabled list is empty, so this loop never matches and every network counts as
		// enabled. The scan does not stop at the first match, so a value listed twice still just
		// yields true.
		boolean result = false;
		for (SocialNetworkEnum sne : disabledNetworks){
			if (psne == sne){
				result = true;
			}
		}
		return result;
	}
	
	/**
	 * Only ICQ is listed, so this affects getSearchableNetworks alone; ICQ still gets a handler
	 * and still counts as active.
	 */
	private static boolean isIgnored(SocialNetworkEnum psne) {
		boolean result = false;
		for (SocialNetworkEnum sne : ignoredNetworks) {
			if (psne == sne) {
				result = true;
			}
		}
		return result;
	}
	
    /**
     * Summary : Constructs a URL for a provided social network.
     * @param  psn Social network for which to build a URL.  
     * @param  pidentity  Identity (username or id) for the user.
     * @return URL for the social identity provided, or Null of insufficient/incorrect data provided.
     */
	private String buildProfileUrl(SocialNetworkEnum psn, String pidentity) {
		// This stays null when the identity is empty, when the network has no case below (for
		// example LOCAL or ICQ), or when the Facebook app was launched directly.
		String result = null;
		
		 if (!TextUtils.isEmpty(pidentity)) {
			switch (psn) {
				case FACEBOOK:
					
					String parsedIdentity = pidentity;
					// A leading slash is dropped, so "/12345" becomes "12345" for both the app URI
					// and the web URL.
					if (parsedIdentity.startsWith("/")){
						parsedIdentity = parsedIdentity.substring(1);
					}
					// Only all-digit ids try the native app; an identity such as "john.doe" goes
					// straight to the web URL.
					boolean runIfPossible = TextUtils.isDigitsOnly(parsedIdentity);
					
					System.err.println("FFFFF runIfPossible: true  parsedIdentity: " + parsedIdentity);
					
					boolean wasNativeLaunched = false;
					if (runIfPossible){
						try{
							Context context = AppManager.getContext();
							// throws if the Facebook app is not installed
					        context.getPackageManager().getPackageInfo("com.facebook.katana", 0);
							Intent fbIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(String.format("fb://profile/%s", parsedIdentity)));
							// NEW_TASK lets startActivity succeed when the application context is
							// not an Activity.
							fbIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(fbIntent);
							wasNativeLaunched = true;
						}catch(Exception e){
							// Any failure, whether the app is missing or no activity handles the
							// URI, falls back to the web URL below.
							wasNativeLaunched = false;
						}
					}
					if (!wasNativeLaunched){
						result = String.format("https://www.facebook.com/%s", parsedIdentity);
					}
					break;
																
				case TWITTER:
					result = String.format("https://twitter.com/#!/%s", pidentity);
					break;
																
				case GOOGLEPLUS:
					result = String.format("https://plus.google.com/%s", pidentity);
					break;
				case INSTAGRAM:
					result = String.format("http://www.instagram.com/%s", pidentity);
					break;
				case LINKEDIN:
					result = String.format("https://linkedin.com/profile/view?id=%s", pidentity);
					break;
				case XING:
					ServiceLocator.getLogger().warn(this, "Xing not supported yet");
					// Xing ignores the identity and always points to the site's home page.
					result = "http://www.xing.com";
					break;
			}
		}
		return result;
    }
	
	/**
     * Summary : Opens a social network profile page.
     * @param  identity  Identity (Username or id) of user to open a profile of, or URI to direct to.
     * @param  network  Network this identity should be opened for
     */
    public void openProfile(String identity, SocialNetworkEnum network){
    	
    	String url = null;
    	
    	// An identity that already starts with "http" is used unchanged and sends no analytics
    	// event; anything else goes through buildProfileUrl.
    	if (!AppManager.isNullOrEmpty(identity)){
			if (!identity.startsWith("http")){
				url = buildProfileUrl(network, identity);
				
				// The engagement event is sent even when buildProfileUrl returns null because the
				// native Facebook app was opened.
				ServiceLocator.getAnalytics().forward(new SocialNetworkEngagedEvent(network));
			}else{
				url = identity;
			}
    	}
    	
    	// The null check drops the case where Facebook opened natively, so no browser opens on top
    	// of the app.
    	if (!AppManager.isNullOrEmpty(url) && url.startsWith("http")){
		    NetworkStateListener currentCallback = callback;
		    Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setData(Uri.parse(url));
			
			AppManager.getContext().startActivity(intent);    		
    	}
    }
    
    // Get network handlers
 	public static SocialProvider[] createNetworkHandlers(){
 		// This builds one handler per enabled network, in enum declaration order.
 		ArrayList<SocialProvider> handlers = new ArrayList<SocialProvider>();
 		
 		for (SocialNetworkEnum sne : SocialNetworkEnum.values()){
 			if (!isDisabled(sne)){
 				SocialProvider net = createNetworkHandler(sne);
 				handlers.add(net);
 			}
 		}
 		
 		return handlers.toArray(new SocialProvider[handlers.size()]);
 	}
 	
 	/**
 	 * Returns every enum value except the ignored ones. SocialSearchController compares the size
 	 * of its auth-state map against this length to decide that all networks have reported.
 	 */
 	public static SocialNetworkEnum[] getSearchableNetworks(){
 		ArrayList<SocialNetworkEnum> searchables = new ArrayList<SocialNetworkEnum>();
 		
 		for (SocialNetworkEnum sne : SocialNetworkEnum.values()){
 			if (!isIgnored(sne)){
 				searchables.add(sne);
 			}
 		}
 		
 		return searchables.toArray(new SocialNetworkEnum[searchables.size()]);
 	}
 	
 	/**
 	 * Uses the same filter as createNetworkHandlers, so both follow one order and one length.
 	 */
 	public static SocialNetworkEnum[] getActiveNetworks(){
 		ArrayList<SocialNetworkEnum> active = new ArrayList<SocialNetworkEnum>();
 		
 		for (SocialNetworkEnum sne : SocialNetworkEnum.values()){
 			if (!isDisabled(sne)){
 				active.add(sne);
 			}
 		}
 		
 		return active.toArray(new SocialNetworkEnum[active.size()]);
 	}
 	
 	/**
 	 * Each call makes a new handler instance, so callers that need a single shared handler must
 	 * keep their own reference.
 	 */
 	public static SocialProvider createNetworkHandler(SocialNetworkEnum sne){
 		SocialProvider network = null;
 		
 		switch (sne){
 			case LOCAL:
 				network = new LocalContactsNetwork();
 				break;
 			case FACEBOOK:
 				network = new FacebookNetwork();
 				break;
 			case TWITTER:
 				network = new TwitterNetwork();
 				break;
 			case GOOGLEPLUS:
 				network = new GooglePlusNetwork();
 				break;
 			case INSTAGRAM:
 				network = new InstagramService();
 				break;
 			case LINKEDIN:
 				network = new LinkedInService();
 				break;
 			case ICQ:
 				// ICQ gets a placeholder handler rather than a network-specific one.
 				network = new EmptySocialCallbacks();
 				break;
 			case XING:
 				network = new XingNetwork();
 				break;
 		}
 		
 		return network;
 	}
 	
    // Data Manipulation - results are returned unchanged
    public synchronized SocialIdentity[] normalizeResults(SocialIdentity[] results) {

    	return results;
    }
    
    // Singleton maintenance	
	public static SocialNetworkManager getInstance() {
		// The instance is created on first use.
		if (instance == null) {
			instance = new SocialNetworkManager();
		}
		return instance;
	}
	
	// Auth states
    private String identity = null;
    /**
     * This is stored only for callers to read back; the search flow in this class does not use it.
     */
    private NetworkStateListener callback = null;
    public String getIdentity() {
		return identity;
	}

	public void setIdentity(String identity) {
		this.identity = identity;
	}

	public NetworkStateListener getCallback() {
		return callback;
	}

	public void setCallback(NetworkStateListener callback) {
		this.callback = callback;
	}
}
