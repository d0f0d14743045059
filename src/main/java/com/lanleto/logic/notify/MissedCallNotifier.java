package com.lanleto.logic.notify;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.android.internal.telephony.ITelephony;
import com.lanleto.DTO.DTOContact;
import com.lanleto.DrawableResources;
import com.lanleto.analytics.events.MissedCallNotificationDisplayedEvent;
import com.lanleto.logic.CallerIdSettings;
import com.lanleto.logic.RemoteImageManager;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.notify2.MissedCallNotifyMode;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.social.SocialAuthorizingActivity;
import com.lanleto.social.SocialContact;
import com.lanleto.social.SocialNetworkManager;
import com.lanleto.social.auth.SocialProvider;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.util.AppManager;
import com.lanleto.util.UrlSchemeReceiver;
import com.lanleto.widgetframework.CallScreen;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the authorization states of the social networks and shows notifications
 * for missed calls.
 * 
 */
public final class MissedCallNotifier
{
	/**
	 * With the id 78532, this tag names the one missed call notification, so a new one replaces
	 * the old and the cancel removes it.
	 */
	private static final String MISSED_CALL_TAG="missedcall";
	
	/** State of the current missed call */
	private MissedCallState missedCallState = null;
	
	/** The ID of the contact of the missed call notification that was opened */
	private int missedCallId = -1;
	
	/** The current social contact. */
	private SocialContact currentContact = null;
	
	/** The single instance of the social network manager class */
	private SocialNetworkManager manager = null;
	
	/** Callback method triggered when we can get information about either the missed call caller or the current phone call. */
	private volatile SocialSearchCallback searchCallback = null;
	
	/** Task that will send requests out to the required social networks to query for missed call data. */
	private volatile SocialRequestManager authContext = null;
	
	/** Flags whether or not the missed call feature is enabled. */
	private boolean enabled = false;
	
	/**
	 * Maps social network types to authorized status. 
	 */
	volatile HashMap<SocialNetworkEnum, Boolean> authStates = new HashMap<SocialNetworkEnum, Boolean>();
	
	/**
	 * An object that will be used to handle launching the call screen. 
	 */
	volatile private CallScreenLauncher launcher = null;
	
	/**
	 * Weak references let listeners be collected without unregistering; cleared entries stay in
	 * the list and are skipped when notifying.
	 */
	ArrayList<WeakReference<MissedCallListener>> listeners = new ArrayList<WeakReference<MissedCallListener>>(); 
	
	/**
	 * Installs a forwarder so auth changes reported by the social network manager update
	 * authStates.
	 */
	private MissedCallNotifier()
	{
		manager = SocialNetworkManager.getInstance();
		manager.setCallback(new AuthChangeForwarder(this));
	}
	
	/**
	 * Gets whether or not the missed call feature is currently enabled on a global basis.
	 * 
	 * @return {@code true} if the feature is enabled, {@code false} otherwise.
	 */
	public boolean isEnabled()
	{
		return enabled;
	}
	
	/**
	 * Sets the activity that will be used for future missed call notifications.
	 * 
	 * @param activityClass		An instance of the class of the activity used to display the call screen on future missed calls.
	 * @param requestCode		A result code that will be used when calling the activity.
	 */
	public void setMissedCallActivity(Class<? extends Activity> activityClass, int requestCode)
	{
		// Replaces any earlier launcher; only the latest activity class and request code are kept.
		launcher = new CallScreenLauncher(activityClass);
		launcher.setRequestCode(requestCode);
	}
	
	public MissedCallState getMissedCallState()
	{
		return missedCallState;
	}
	
	/**
	 * Builds a fresh state object that replaces the current one.
	 */
	public void createMissedCallState(int id, String name, boolean enabled)
	{
		MissedCallState state = new MissedCallState(this);
		state.setId(id);
		state.setName(name);
		state.setEnabled(enabled);
		missedCallState = state;
	}
	
	/**
	 * A contactId of -1 means unknown and is left out of the extras.
	 */
	public static void launchCallScreen(String action, String phoneNumber, int contactId, long currentTimeMillis, boolean isPostCall) 
	{
		Intent intent = new Intent(AppManager.getContext(), CallScreen.class);
		boolean isContactIdSet = false;
		
		if(contactId != -1)
		{
			intent.putExtra("contactid", contactId);
			isContactIdSet = true;
		}
		
		if(isPostCall)
		{
			intent.putExtra("CallScreen.post", true);
		}
		
		intent.putExtra("phone", phoneNumber);
		intent.putExtra("com.lanleto.callmyname.ringtime", currentTimeMillis);
		// Without a contact id on API 11 or later, RESET_TASK_IF_NEEDED and TASK_ON_HOME are
		// added; TASK_ON_HOME needs API 11.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB && !isContactIdSet)
		{
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NO_ANIMATION | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
		}
		else		
		{
			intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS | Intent.FLAG_ACTIVITY_NO_USER_ACTION | Intent.FLAG_ACTIVITY_NO_ANIMATION);
		}
		
		intent.setAction(action);
		// The start uses the application context, which is why NEW_TASK is in both flag sets.
		AppManager.getContext().startActivity(intent);
	}
	
	/**
	 * Removes the missed caller state information. 
	 */
	public void clearMissedCallState()
	{
		missedCallState = null;
	}
	
	/**
	 * Gets the telephony API.
	 * 
	 * @return	The current telephony API.
	 * 
	 * @throws ClassNotFoundException		If the telephony class cannot be located.
	 * @throws IllegalAccessException
	 * @throws NoSuchMethodException		If the telephony getter method cannot be located.
	 * @throws InvocationTargetException   	If an exception occurs while executing the getter method. 
	 */
	public static ITelephony getTelephony() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException 
	{
	    TelephonyManager telephonyManager = ((TelephonyManager)(AppManager.getContext().getSystemService( Context.TELEPHONY_SERVICE )));
	    Class<?> c = Class.forName(telephonyManager.getClass().getName());
	    // getDeclaredMethod also finds non-public methods, and setAccessible lets the call go
	    // through; reflective failures surface as the declared exceptions.
	    Method m = c.getDeclaredMethod("getITelephony");
	    m.setAccessible(true);
	    return (ITelephony)m.invoke(telephonyManager);
	}
	
	
	
	private static MissedCallNotifier instance = null;
	/**
	 * Created on the first call; the constructor also installs the auth callback on the social
	 * network manager.
	 */
	public static MissedCallNotifier getInstance()
	{
		if(instance == null)
		{
			instance = new MissedCallNotifier();
		}
		
		return instance;
	}
	
	
	public synchronized boolean isAuthorized(SocialNetworkEnum network)
	{
		// A network with no recorded state counts as unauthorized.
		if(authStates.containsKey(network))
		{
			return authStates.get(network);
		}
		
		return false;
	}
	
	public synchronized void logout(SocialNetworkEnum network)
	{
		// The handler may be null; the network is marked unauthorized either way.
		SocialProvider handler = SocialNetworkManager.getInstance().createNetworkHandler(network);
		if(handler != null)
		{
			handler.logout();
		}
		
		setAuthorized(network, false);
	}
	
	public synchronized void setAuthorized(SocialNetworkEnum network, boolean authorized)
	{
		authStates.put(network, authorized);
	}
	
	/**
	 * Each active network gets a new handler whose AuthStateListener writes its login result into
	 * authStates later.
	 */
	public synchronized void refreshAuthStates()
	{
		HashMap<SocialNetworkEnum, SocialProvider> providers = new HashMap<SocialNetworkEnum, SocialProvider>();
		
		for(SocialNetworkEnum network : SocialNetworkManager.getInstance().getActiveNetworks())
		{
			providers.put(network, manager.createNetworkHandler(network));
			providers.get(network).setListener(new AuthStateListener(this));
		}
	}
	
	public synchronized void authorize(SocialNetworkEnum network, SocialAuthorizingActivity activity)
	{
		// Authorization starts only for networks already recorded as false; unknown networks are
		// ignored.
		if(authStates != null && authStates.containsKey(network))
		{
			boolean isAuthed = authStates.get(network).booleanValue();
			
			if(!isAuthed)
			{
				SocialProvider handler = SocialNetworkManager.getInstance().createNetworkHandler(network);
				handler.authorize(authContext, activity);
			}
		}
	}
	
	
	public void notifyMissedCall(SocialContact contact)
	{
		boolean postMissedCallNotification = false;
		// ON checks hasExtraData(true); CONTACTSNOTONPHONE skips contacts with local identities,
		// then checks hasExtraData(false); other modes post nothing.
		MissedCallNotifyMode notifyType = CallerIdSettings.getInstance().getMissedCallType();
		
		switch (notifyType)
		{
			case ON:
				if(contact.hasExtraData(true))
					postMissedCallNotification = true;
				break;

			case CONTACTSNOTONPHONE:
				if(contact.getLocalIdentities().length > 0)
					break;
				if(contact.hasExtraData(false))
					postMissedCallNotification = true;
		}
		
		if(postMissedCallNotification)
		{
			// The contact is saved first so the notification and its tap intent carry the new
			// local id.
			DTOContact dtoContact = DTOContact.fromIContact(contact);
			int newContactId = ContactsManager.getInstance().saveContact(dtoContact.getPictureId(), dtoContact);
			
			String pictureUrl = contact.getPhotoUrl(contact.getPrimaryPhotoSource());
			String name;
			
			// Falls back to the primary phone number when no preferred name exists.
			if (TextUtils.isEmpty(contact.getPreferredName())) 
			{
				name = contact.getPrimaryPhone();
			}
			else 
			{
				name = contact.getPreferredName();
			}
			
			if (!TextUtils.isEmpty(pictureUrl)) 
			{
				
				// A cached picture is shown at once; otherwise MissedCallIconCallback shows it
				// after download. Both paths store the bitmap and link it to the saved contact
				// first.
				if(RemoteImageManager.getInstance().isCached(pictureUrl))
				{
					DebugLog.logDebug(this, "Creating missed call notifcation with icon from cache - " + pictureUrl);
					Bitmap bitmap = RemoteImageManager.getInstance().getBitmap(pictureUrl);
					int cacheIconId = ContactsManager.getInstance().insertBitmapImage(bitmap);
					
					ContactsManager.getInstance().updatePictureId(newContactId, cacheIconId);
					showMissedCallNotification(newContactId, bitmap, name);
				}
				else
				{
					RemoteImageManager.getInstance().load(pictureUrl, new MissedCallIconCallback(this, pictureUrl, newContactId, name));
				}
			}
			else 
			{				
				DebugLog.logDebug(this, "Creating missed call notifcation without an icon - could not find a good source");
				showMissedCallNotification(newContactId, null, name);
			}

		}
	}
	
	public void handleCallIntent(Intent intent)
	{
		// The notification is cancelled even when the data holds no usable id.
		if(intent.getData() != null && !TextUtils.isEmpty(intent.getData().toString()))
		{
			if(intent.getData().toString().length() > 15)
			{
				// the contact id follows the "cmncontactid://" prefix
				String data = intent.getData().toString().substring(15);
				// Non-numeric data leaves missedCallId unchanged; digit strings beyond the int
				// range make parseInt throw.
				if(TextUtils.isDigitsOnly(data))
				{
					missedCallId = Integer.parseInt(data);
				}
			}
		}
		((NotificationManager)AppManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).cancel(MISSED_CALL_TAG, 78532);
	}
	
	public int getMissedCallId()
	{
		return missedCallId;
	}
	
	/**
	 * -1 means no notification was opened, matching the initial value.
	 */
	public void clearMissedCallId()
	{
		missedCallId = -1;
	}
	
	@SuppressLint("InlinedApi")
	public static void showMissedCallNotification(int contactId, Bitmap image, String name)
	{
		// The contact id travels in the data URI in the prefix form that handleCallIntent parses.
		Intent notificationIntent = new Intent(AppManager.getContext(), UrlSchemeReceiver.class);
		notificationIntent.setData(Uri.parse("cmncontactid://" + contactId));
		notificationIntent.setAction("com.lanleto.CONTACTID_RECIEVE");
		// FLAG_ACTIVITY_CLEAR_TASK exists from API 11, hence the version check.
		notificationIntent.setFlags(Build.VERSION.SDK_INT >= 11 ? Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK : Intent.FLAG_ACTIVITY_NEW_TASK);
		
		final String text;
		
		// A null or empty name selects the title without a name.
		if(TextUtils.isEmpty(name))
		{
			text = StringCache.get(StringKey.NOTIFMISSEDCALLTITLEWITHOUTNAME);
		}
		else
		{
			text = StringCache.getFormatted(StringKey.NOTIFMISSEDCALLTITLEWITHNAME, name);
		}
		
		// The analytics event is sent before the notification is posted.
		AnalyticsManager.getInstance().forward(new MissedCallNotificationDisplayedEvent());
		
		final String caption = StringCache.get(StringKey.NOTIFMISSEDCALLTEXT);
		
		final Notification.Builder builder = new Notification.Builder(AppManager.getContext())
					.setSmallIcon(DrawableResources.icon_24px)
					.setContentTitle(text)
					.setContentText(caption);
		
		// style with the same title and text
		Notification.BigTextStyle style = new Notification.BigTextStyle();
		style.setBigContentTitle(text);
		style.bigText(caption);
		
		if(image != null)
		{
			// Below API 11 a fixed 64 is used; getDimension returns pixels, truncated to int.
			final int imageSize = (int) (Build.VERSION.SDK_INT >= 11 ? AppManager.getContext().getResources().getDimension(android.R.dimen.notification_large_icon_width) : 64);
			final int imageHeight = (int) (Build.VERSION.SDK_INT >= 11 ? AppManager.getContext().getResources().getDimension(android.R.dimen.notification_large_icon_height) : 64);
			
			builder.setLargeIcon(Bitmap.createScaledBitmap(image, imageSize, imageHeight, false));
		}
		// Request code 0 with FLAG_UPDATE_CURRENT makes each new notification update the previous
		// pending intent's extras.
		builder.setContentIntent(PendingIntent.getActivity(AppManager.getContext(), 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT));
		builder.setStyle(style);
		
		((NotificationManager)AppManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE)).notify(MISSED_CALL_TAG, 78532, builder.build());
	}
	
	
	
	// Accessors and mutators


	public SocialContact getCurrentContact() {
		return currentContact;
	}

	
	/**
	 * Later authorize calls pass null as the context until it is set again.
	 */
	public synchronized void resetAuthContext() {
		this.authContext = null;
	}

	public synchronized void onSync()
	{
	}
	
	public void enable() {
		enabled = true;
	}
	
	/**
	 * The migration runs through AppManager.runInBackground and only while caller ID is enabled.
	 */
	public void scheduleMigration()
	{
		if(CallerIdSettings.getInstance().isEnabled())
		{
			AppManager.runInBackground(new MigrationTask(this));
		}
	}
	
	/**
	 * Duplicates are detected by identity, so a listener is registered once.
	 */
	public void addListener(MissedCallListener listener) 	
	{
		boolean isPresent = false;
		for(WeakReference<MissedCallListener> weakListener : listeners)
		{
			if(weakListener.get() == listener)
			{
				isPresent = true;
				break;
			}
		}
		
		if(!isPresent)
		{
			listeners.add(new WeakReference<MissedCallListener>(listener));
		}
	}
}
