/*
 * Acts as the process-wide hub between the Android screens and the lookup back end. It holds the
 * current activity, the main screen, the progress dialog and the home-location dialog, and
 * forwards settings and queries to AppManager and CallerIdRequests. Screens register themselves
 * through setCurrentActivity and setMainScreen, and getContext then picks the most specific live
 * context for dialogs, toasts and intents. UI work from other code is sent as Messages to
 * uiHandler, where arg1 carries an action code. startOperationByContact turns a lookup result into
 * a dial, SMS, mail, map or profile intent and stores the contact as a recent. Home-location
 * (deployment) choices are written to preferences and notification tags, and scaled country flags
 * are cached on disk by file name in flagMap.
 */
package com.lanleto.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.MoreObjects;
import com.google.common.base.Objects;
import com.google.common.collect.Maps;
import com.lanleto.DrawableResources;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.DTO.BaseDTO;
import com.lanleto.DTO.ContactList;
import com.lanleto.DTO.CachedImageDTO;
import com.lanleto.DTO.DTOContact;
import com.lanleto.DTO.DTOGlobal;
import com.lanleto.DTO.ExtraInfo;
import com.lanleto.DTO.NamedDTO;
import com.lanleto.analytics.events.StartupEvent;
import com.lanleto.cache.ContactsCache;
import com.lanleto.cache.FilesManager;
import com.lanleto.callerID.Call;
import com.lanleto.logic.AppManager;
import com.lanleto.logic.Application;
import com.lanleto.logic.CallerIdRequests;
import com.lanleto.logic.CallerIdSettings;
import com.lanleto.logic.PPI.AppRedeemProvider;
import com.lanleto.logic.PPI.EverbadgeProvider;
import com.lanleto.logic.PPI.FacebookProvider;
import com.lanleto.logic.PPI.TapjoyProvider;
import com.lanleto.logic.externalsources.impl.jswrapper.WebViewJSWrapper;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.logging.LoggerAdapter;
import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.logic.notify.MissedCallLifecycle;
import com.lanleto.logic.notify.MissedCallNotifier;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.logic.strings.StringLoader;
import com.lanleto.network.ApiClient;
import com.lanleto.network.ResponseListener;
import com.lanleto.network.parser.GcnParser;
import com.lanleto.notifications.NotificationController;
import com.lanleto.notifications.NotificationType;
import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.social.SocialNetworkManager;
import com.lanleto.ui.adapters.CountryAdapter;
import com.lanleto.ui.screens.ContactsActivity;
import com.lanleto.ui.screens.FavoritesActivity;
import com.lanleto.ui.screens.HelpActivity;
import com.lanleto.ui.screens.MainActivity;
import com.lanleto.ui.screens.RecentActivity;
import com.lanleto.ui.screens.SettingActivity;
import com.lanleto.ui.screens.TCActivity;
import com.lanleto.util.AppConfig;
import com.lanleto.util.HashUtil;
import com.lanleto.util.PreferenceStore;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

public final class UIManager
{
  /**
   * Records the kind of result startOperationByContact last handled: 1 for a ContactList and 2 for
   * a DTOContact that has a name.
   */
  private int resultType;
  /**
   * Lazily created by getAppManager, but startApp, startCall, startNetworkCall and getDeployments
   * also assign it directly. changeLanguage, checkDeploymentId, getLocationList and parts of
   * runTechCode read this field without the getter, so they need it to be set first.
   */
  AppManager appManager;
  /**
   * Set by setContext and also overwritten by isAppInForeground with the application context. It
   * is the second choice in getContext, after currentActivity.
   */
  private Context appContext;
  /**
   * The activity in front, as reported through setCurrentActivity. shareApp, openHomeScreen,
   * getInviteLink, showConfirmDialog and most branches of startOperationByContact use it directly,
   * so they need a non-null value.
   */
  Activity currentActivity;
  /**
   * Set by setMainScreen; changeLanguage and the tab branch of exitApp call methods on it without
   * a null check.
   */
  private MainActivity mainScreen;
  /**
   * The dialog that dismissProgress closes; after a dismiss it is reset to null so a second
   * dismiss does nothing.
   */
  ProgressDialog progressDialog;
  /**
   * Receives the Messages built by the post and show methods. The arg1 codes used in this class
   * are 0 alert, 1 contact list, 2 favourites, 3 dialog builder, 4 display text, 5 recents, 6 flag
   * text, 7 search result, 14 error text and 16 refresh.
   */
  private Handler uiHandler = new UiMessageHandler(this);
  private Activity lastActivity = null;
  /**
   * Class of the activity that was current before the latest setCurrentActivity call; it stays
   * null until a second activity is registered.
   */
  private Class<? extends Activity> activityClass = null;
  /**
   * Built from appManager in startApp, and lazily in startOperation. initialize treats a null
   * value as a sign that startApp has not run yet.
   */
  private CallerIdRequests coreManager;
  /**
   * Hash of a contact to open later; setPendingTarget writes it together with clearing
   * pendingReload.
   */
  private String pendingTarget = "";
  private static UIManager instance = null;
  /**
   * Cleared whenever setPendingTarget stores a new target.
   */
  boolean pendingReload;
  /**
   * Set by markDeploymentChanged and consumed by applyDeployment and confirmDeployment, which then
   * apply only the namespace and id through applyCnamespace instead of the full saveDeployment,
   * and reset it to false.
   */
  protected boolean deploymentChanged;
  /**
   * Plain flag read by isFetching and written, with a debug log line, by setFetching.
   */
  private boolean fetching = false;
  /**
   * Reported as the "source" value of dial, SMS and full-details analytics events, through
   * getSourceName.
   */
  private String sourceTag = "resolver";
  /**
   * Sent as the TARGET analytics value in startOperationByContact, with an empty string when null;
   * originName is sent the same way as ORIGIN.
   */
  private String targetName;
  private String originName;
  public static Object lock = new Object();
  /**
   * Maps a deployment id to a one-entry map from a flag file name to its decoded bitmap. The copy
   * saved to disk holds only file names, with null bitmaps; decoded bitmaps are added in memory by
   * getFlagBitmap.
   */
  private TreeMap<String, HashMap<String, Bitmap>> flagMap = null;
  /**
   * The storage key is the decimal text of the constant's hashCode. String.hashCode is defined by
   * the language, so the key stays the same across runs and devices.
   */
  private static final String flagMapKey = "" + "FLAG_MAP_FILENAME".hashCode();
  /**
   * The home-location picker currently on screen. showGlobalDialog dismisses an earlier one before
   * replacing it, and confirmDeployment dismisses it after a choice.
   */
  private AlertDialog deploymentDialog;

  /**
   * Reported by isProgressShowing; dismissProgress resets it to false.
   */
  boolean progressShowing = false;
  /**
   * Deployment text that selectCurrentDeployment posts as error text. dismissProgress resets it to
   * null, so after a dismiss that post carries null.
   */
  String pendingDeployment = null;
  /**
   * Cleared by DismissListener when the home-location picker closes.
   */
  boolean dialogShowing;


  /**
   * Private, so the only instance comes from getInstance, which creates it on the first call.
   */
  private UIManager()
  {
  }

  /**
   * Sets App Context
   * 
   * @param aContext
   */
  public void setContext(Context aContext)
  {
    this.appContext = aContext;
  }

  /**
   * Stores the given contacts through the AppManager.
   * 
   * @param results Collection of contacts to save
   * @param aSearchName The search (query) text used to retrieve the given contacts
   */
  protected void storeContacts(ArrayList<DTOContact> results, String aSearchName)
  {
    getAppManager().saveContacts(results, aSearchName);
  }

  /**
   * Saves the bitmap to a file through ContactsCache and records deploymentId mapped to that file
   * name, replacing any earlier entry for the id, then writes the whole map back to disk. The map
   * is read from disk first when not yet in memory, so entries saved in an earlier run are kept.
   */
  private void cacheFlagBitmap(String deploymentId, Bitmap bitmap)
  {
    if (flagMap == null)
    {
      // FilesManager.load yields null when nothing has been saved yet; the next check then starts
      // an empty map.
      flagMap = (TreeMap<String, HashMap<String, Bitmap>>) new FilesManager().load(flagMapKey);
    }

    if (flagMap == null)
    {
      flagMap = Maps.newTreeMap();
    }

    HashMap<String, Bitmap> fileNameMap = Maps.newHashMap();
    String fileName = ContactsCache.getInstance().saveBitmap(bitmap, getContext());
    // The bitmap is kept on disk under the returned file name, so the map stores only that name.
    // getFlagBitmap decodes the first entry of the inner map, which is why each id holds exactly
    // one entry.
    fileNameMap.put(fileName, null);
    flagMap.put(deploymentId, fileNameMap);

    // only the file names are persisted, the bitmaps are dropped
    Iterator<Map.Entry<String, HashMap<String, Bitmap>>> iterator = flagMap.entrySet().iterator();
    // Values are cleared in the live map, not in a copy, so a bitmap that getFlagBitmap had
    // decoded for any id is dropped too and will be decoded from its file again on the next
    // request.
    for (; iterator.hasNext();)
    {
      Map.Entry<String, HashMap<String, Bitmap>> entry = iterator.next();
      HashMap<String, Bitmap> fileMap = entry.getValue();

      for (Iterator<Map.Entry<String, Bitmap>> fileIterator = fileMap.entrySet().iterator(); fileIterator
          .hasNext();)
      {
        Map.Entry<String, Bitmap> entryFileMap = fileIterator.next();
        entryFileMap.setValue(null);
      }
    }

    new FilesManager().save(flagMapKey, flagMap);
  }

  /**
   * Scales the deployment image to the size of the placeholder flag and caches it. Returns null
   * when the global list is missing, nothing matches or the match has no image, and then nothing
   * is cached.
   */
  private Bitmap createFlagBitmap(String deploymentId)
  {
    // The placeholder is decoded only to read its width and height, which every cached flag is
    // scaled to.
    Bitmap def_bp = BitmapFactory.decodeResource(getContext().getResources(),
        DrawableResources.list_flag_placeholder);
    int def_width = def_bp.getWidth();
    int def_height = def_bp.getHeight();
    // Walks the global list while holding GcnParser.LOCK, so the walk, the scaling and the caching
    // are serialized with any other code that takes the same lock.
    synchronized (GcnParser.LOCK)
    {
      ArrayList<DTOGlobal> list = AppManager.getGlobalSettingsList();
      if (list != null)
      {
        for (Iterator<DTOGlobal> iterator = list.iterator(); iterator.hasNext();)
        {
          DTOGlobal global = iterator.next();
          String deploymentID = global.get_shortCnamespace();
          // Matches deploymentId against the short cnamespace of each entry, while
          // loadDeploymentFlag matches getDeploymentId ignoring case; callers must pass the value
          // the short cnamespace holds.
          if (deploymentID != null && (deploymentID.equals(deploymentId)))
          {
            Bitmap bp = global.get_normalImage();
            if (bp == null)
            {
              return null;
            }
            // Scaling without filtering (false) to the placeholder size keeps flags from different
            // sources the same size in lists.
            bp = Bitmap.createScaledBitmap(bp, def_width, def_height, false);
            cacheFlagBitmap(deploymentId, bp);
            return bp;
          }
        }
      }
    }

    return null;
  }

  /**
   * Deletes only the saved file. The flagMap of the live instance is untouched, so getFlagBitmap
   * keeps serving entries already in memory.
   */
  public static void clearFlagMap()
  {
    DebugLog.logDebug("UIManager", "clearFlagMapFile");
    FilesManager fm = new FilesManager();
    fm.delete(flagMapKey);
  }

  /**
   * Returns a cached flag or builds one. For an id present in flagMap it takes the first inner
   * entry: a decoded bitmap is returned as is, otherwise the stored file name is decoded, kept in
   * memory and returned. For an unknown id createFlagBitmap is called, which can return null.
   * Example: after a restart the disk map holds one id with a file name and a null bitmap; the
   * first call decodes that file, the second returns the kept bitmap without decoding.
   */
  public Bitmap getFlagBitmap(String deploymentId)
  {
    if (flagMap == null)
    {
      FilesManager fm = new FilesManager();
      flagMap = (TreeMap<String, HashMap<String, Bitmap>>) fm.load(flagMapKey);
    }

    if (flagMap == null)
    {
      flagMap = Maps.newTreeMap();
    }

    String key = "";
    Bitmap bitmap = null;

    // flagMap is a TreeMap with natural ordering, so containsKey throws on a null deploymentId;
    // callers must pass a non-null id.
    boolean containsDeploymentId = flagMap.containsKey(deploymentId);
    if (containsDeploymentId)
    {
      Iterator<Map.Entry<String, HashMap<String, Bitmap>>> iterator = flagMap.entrySet().iterator();
      for (; iterator.hasNext();)
      {
        Map.Entry<String, HashMap<String, Bitmap>> entry = iterator.next();
        if (Objects.equal(deploymentId, entry.getKey()))
        {
          HashMap<String, Bitmap> fileMap = entry.getValue();
          for (Iterator<Map.Entry<String, Bitmap>> fileIterator = fileMap.entrySet().iterator(); fileIterator
              .hasNext();)
          {
            Map.Entry<String, Bitmap> fileEntry = fileIterator.next();
            // Both branches below break after the first inner entry: a non-null bitmap ends the
            // search with an empty key, a null one leaves its file name in key for decoding.
            bitmap = fileEntry.getValue();
            if (bitmap != null)
            {
              key = "";
              break;
            }

            key = fileEntry.getKey();
            break;
          }
          break;
        }
      }

      // The file name stored by cacheFlagBitmap is used directly as the File path to decode.
      if (bitmap == null)
      {
        bitmap = ContactsCache.getInstance().decodeBitmap(new File(key));
        // The decoded bitmap is stored in memory only; the saved map is not rewritten here, and
        // the next cacheFlagBitmap call clears it again.
        flagMap.get(deploymentId).put(key, bitmap);
        return bitmap;
      }
    }
    else
    {
      bitmap = createFlagBitmap(deploymentId);
    }

    return bitmap;
  }

  /**
   * Returns the live map, not a copy; it is null until a flag has been read or cached.
   */
  public TreeMap<String, HashMap<String, Bitmap>> getFlagMap()
  {
    return flagMap;
  }

  /**
   * Gets AppManager instance from the backed. Creates one if needed.
   * 
   * @return AppManager
   */

  public AppManager getAppManager()
  {
    // Creates the AppManager on first use; later calls return the same object until another method
    // replaces the field.
    if (appManager == null)
      appManager = new AppManager();
    return appManager;
  }

  /**
   * Singleton implementation. Instantiates a new instance if one is not yet available.
   * 
   * @return The UIManager instance
   */
  public static UIManager getInstance()
  {
    if (instance == null)
    {
      instance = new UIManager();
    }
    return instance;
  }

  /**
   * Informs whether the application (its main task) is currently in the foreground.
   * 
   * @return <code>true</code> if the application is active in the user interface (visible to user).
   */
  public boolean isAppInForeground()
  {
    // Replaces appContext with the application context as a side effect, so getContext afterwards
    // falls back to it rather than to a context given through setContext.
    appContext = Application.getContext();
    ActivityManager am = (ActivityManager) appContext.getSystemService(Context.ACTIVITY_SERVICE);
    // Asks only for the top task; the foreground check compares that task's top activity package
    // with Application.packageName, and a null packageName gives false.
    List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
    String currentForegroundPackageName = taskInfo.get(0).topActivity.getPackageName();

    boolean retValue = (Application.packageName != null)
        && Application.packageName.equals(currentForegroundPackageName);
    return retValue;
  }

  /**
   * Manages the backwards Activity flow
   * 
   * @param activity
   */
  public void setCurrentActivity(Activity activity)
  {
    // Keeps the class of the activity being replaced before overwriting currentActivity; a null
    // argument is stored as well, which makes getContext fall back to its later choices.
    if (currentActivity != null)
    {
      this.activityClass = (Class<? extends Activity>) currentActivity.getClass();
    }
    this.currentActivity = activity;

  }

  /**
   * Sets the host Activity object
   * 
   * @param activity The MainActivity instance
   */
  public void setMainScreen(MainActivity activity)
  {
    mainScreen = activity;
  }

  /**
   * Gets the host Activity object
   * 
   * @return The MainActivity instance
   */
  public MainActivity getMainScreen()
  {
    return mainScreen;
  }

  /**
   * Wires the logger, display counter, missed-call tracker and analytics into ServiceLocator and
   * sets the social identity to the LOADING string. The MissedCallNotifier result is discarded, so
   * that call is made only for the creation of its instance.
   */
  public static void registerServices()
  {
    ServiceLocator.setLogger(new LoggerAdapter());
    ServiceLocator.setDisplay(new UiCountProvider());
    ServiceLocator.setTracker(new MissedCallLifecycle());
    SocialNetworkManager.getInstance().setIdentity(StringCache.get(StringKey.LOADING));
    ServiceLocator.setAnalytics(AnalyticsManager.getInstance());
    MissedCallNotifier.getInstance();
  }

  /**
   * Called when the application is first starting up.
   * 
   * @see #refreshVersion()
   */
  public void startApp()
  {
    // The order matters: the analytics session is opened before StartupEvent is forwarded, the
    // user details file is migrated before the services are registered, and coreManager is built
    // only after appManager exists.
    RemoteImageView.startCacheTrim();

    // Opens agents and a session only when none is open, so a second startApp call does not start
    // a new session.
    if (!AnalyticsManager.getInstance().isSessionOpen())
    {
      AnalyticsManager.getInstance().initAgents();
      AnalyticsManager.getInstance().startSession();
    }

    FilesManager.migrateUserDetailsFile();
    registerServices();
    DebugLog.logWarn(this, "APP-STARTED");

    // Reuses an AppManager already created by getAppManager or another caller instead of replacing
    // it.
    if (appManager == null)
    {
      appManager = new AppManager();
    }

    DebugLog.logWarn(this, "Out of creating AppManager()");
    // Once this is set, initialize no longer calls startApp.
    coreManager = new CallerIdRequests(appManager);

    AnalyticsManager.getInstance().forward(new StartupEvent(appManager.getIsoLanguage()));
    // The contact count is computed on a background thread through the utility AppManager, not the
    // logic AppManager held in the field.
    com.lanleto.util.AppManager.runInBackground(new ContactCountRunnable(this));

    // Tags are added only when the notification controller is registered, so an unregistered
    // device gets none of the logged, home or language tags.
    if (NotificationController.getInstance().isRegistered())
    {
      // state is 0 until markStateReady sets it to 1, so the logged tag is added only when
      // startApp runs after that point and the user has stored details.
      if (CallerIdSettings.getInstance().hasUserDetails() && state != 0)
      {
        NotificationController.getInstance().addTag("logged");
      }

      if (PreferenceStore.getString("DEPLOYMENT-ID", null) != null)
      {
        NotificationController.getInstance().addTag(
            "home_" + PreferenceStore.getString("DEPLOYMENT-ID", null));
      }

      // The language tag uses the English display name of the configuration locale; a German
      // locale, for example, gives the tag "lang_German".
      String locale = Application.getContext().getResources().getConfiguration().locale.getDisplayLanguage(new Locale("en"));
      NotificationController.getInstance().addTag("lang_" + locale);
    }

    // Each provider result is logged, and the fourth provider's activate result is not kept.
    boolean tapjoyNotified = new TapjoyProvider(Application.appContext).activate();
    DebugLog.logDebug(this, "PPI - TJ notified: " + tapjoyNotified);

    boolean everbadgeNotified = new EverbadgeProvider(Application.appContext).activate();
    DebugLog.logDebug(this, "PPI - EB notified: " + everbadgeNotified);

    boolean appredeemNotified = new AppRedeemProvider(Application.appContext).activate();
    DebugLog.logDebug(this, "PPI - AR notified: " + appredeemNotified);

    new FacebookProvider(Application.appContext).activate();
    DebugLog.logDebug(this, "PPI - FB notified: " + appredeemNotified);

    AnalyticEvent ppiEvt = new AnalyticEvent();
    ppiEvt.setEventType(AnalyticEventEnum.ACTION_PPI_SENT);
    // Success is reported only when the first three providers all returned true; any false among
    // them logs an error and sends "false".
    if (tapjoyNotified && everbadgeNotified && appredeemNotified)
    {
      ppiEvt.putData("success", "true");
    }
    else
    {
      ppiEvt.putData("success", "false");
      DebugLog.logError("PPI", "PPI failed");
    }

    AnalyticsManager.getInstance().forward(ppiEvt);

    // PPI ended

    MissedCallNotifier.getInstance().refreshAuthStates();
  }

  /**
   * Called by the home screen on creation. The launcher normally runs startApp first, and then
   * coreManager is already set and nothing is done again.
   */
  public void initialize()
  {
    if (coreManager == null)
    {
      startApp();
    }
  }

  /**
   * True until the first global network update has arrived. Until then the home screen waits for
   * the AppManager observer before it migrates the call log.
   */
  public boolean isMigrationPending()
  {
    return !getAppManager().getBooleanPref("FirstGCNUpdateDone", false);
  }

  /**
   * The flag is animated with property animations, which exist only from Honeycomb on.
   */
  public boolean isFlagAnimationDisabled()
  {
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB;
  }

  /**
   * Opens the help screen or the main screen and finishes the current activity.
   */

  public void openHomeScreen()
  {
    // Terms and conditions are dismissed before the next screen is chosen, whichever branch runs.
    getAppManager().dismissTermsAndConditions();

    // Help is shown with its button enabled, the ReachTextOnline preference (false by default) and
    // a download URL looked up in the cache by the ISO language. Both branches start the next
    // activity with request code 1 and then finish the current one, so currentActivity must be
    // set.
    if (getAppManager().consumeShowHelpNext())
    {
      DebugLog.logWarn("ASDF", "SHOW HELP");
      Intent intent = new Intent(currentActivity.getApplicationContext(), HelpActivity.class);
      intent.putExtra("ShowHelpBtn", true);
      intent.putExtra("ReachTextOnline",
          getAppManager().getBooleanPref("ReachTextOnline", false));
      intent.putExtra("HelpDownloadUrl",
          getAppManager().findCacheValue(getAppManager().getIsoLanguage()));
      currentActivity.startActivityForResult(intent, 1);
      currentActivity.finish();
    }
    else
    {
      Intent intent = new Intent(currentActivity.getApplicationContext(), MainActivity.class);
      currentActivity.startActivityForResult(intent, 1);
      currentActivity.finish();
    }
  }

  /**
   * Handles the onKeyDown event for Android 'back' physical button.
   */
  public void handleBack()
  {
    // Creates the AppManager if needed; exitApp then decides by the type of the current activity
    // whether anything exits.
    getAppManager();
    exitApp();
  }

  /**
   * Handles the case of Application upgrade.
   * 
   * @see AppManager#checkFirstTimeUpdate()
   */
  public void refreshVersion()
  {
    DebugLog.logWarn(this, "before updateVersion");
    getAppManager().checkFirstTimeUpdate();
    DebugLog.logWarn(this, "after updateVersion");
  }

  /**
   * Just forward a basic message to the message handler.
   */

  public void sendRefreshMessage()
  {
    // Message.obtain with these arguments sets what, arg1 and arg2 all to 16, so the handler
    // receives code 16 in arg1, the field every other sender in this class uses.
    Message message = Message.obtain(uiHandler, 16, 16, 16);
    message.sendToTarget();
  }

  /**
   * Opens the fixed messaging package and returns whether the launch succeeded; a null argument
   * returns false at once.
   */
  private static boolean callViaSkype(String mobilePhone)
  {
    boolean result = false;

    if (mobilePhone == null)
    {
      return result;
    }

    try
    {
      // The pattern accepts an optional bracketed three-digit group followed by two digit runs,
      // each optionally after a space or hyphen. Example: "(212) 5551234" matches and is passed as
      // tel: data; a value containing letters only launches the app with no data.
      if (mobilePhone.matches("^\\(?(\\d{3})\\)?[- ]?(\\d*)[- ]?(\\d*)$"))
      {
        PackageManager pm = Application.appContext.getPackageManager();
        // getLaunchIntentForPackage returns null when the package is not installed; the following
        // setFlags call then throws, and the catch turns that into false.
        Intent sIntent = pm.getLaunchIntentForPackage("com.skype.raider");
        sIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        sIntent.setData(Uri.parse("tel:" + mobilePhone));

        Application.appContext.startActivity(sIntent);
        result = true;
      }
      else
      {
        PackageManager pm = Application.appContext.getPackageManager();
        Intent sIntent = pm.getLaunchIntentForPackage("com.skype.raider");
        sIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Application.appContext.startActivity(sIntent);
        result = true;
      }

    }
    catch (Exception e)
    {
      DebugLog.logException(e);
      result = false;
    }

    return result;
  }

  /**
   * Perform Application Sharing
   * 
   * @param operationId The operation code to perform on Share request
   */
  public void shareApp(int operationId)
  {
    AnalyticEvent sEvt = new AnalyticEvent();
    sEvt.setEventType(AnalyticEventEnum.ACTION_SHARE);
    // Codes: 1 shares by SMS, 2 by e-mail chooser, 12 and 13 go through the share dialog with
    // types 2 and 3. Any other code sends the analytics event with no SOCIAL_ACTION; code 13 adds
    // no notification tag.
    switch (operationId)
    {
    case 1:
      sEvt.putData("SOCIAL_ACTION", "SMS");
      NotificationController.getInstance().addTag(NotificationController.TAG_SHARE_SMS);

      Intent shareSMSIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:"));
      // When the user is logged in, the share text is followed by the user's name formatted with
      // MY_NAME; the invite link goes on its own line after it.
      String message = CallerIdSettings.getInstance().hasUserDetails() ? (StringCache
          .get(StringKey.SMSSHAREMESSAGE)
          + " " + StringCache.getFormatted(StringKey.MY_NAME, CallerIdSettings.getInstance().getUserCname())) : StringCache.get(StringKey.SMSSHAREMESSAGE);
      shareSMSIntent.putExtra("sms_body", message + "\n" + getInviteLink());
      currentActivity.startActivity(shareSMSIntent);

      break;
    case 2:
      sEvt.putData("SOCIAL_ACTION", "EMAIL");
      NotificationController.getInstance().addTag(NotificationController.TAG_SHARE_EMAIL);
      DebugLog.logWarn("MAIL", "HERE");

      Intent shareMailIntent = new Intent(Intent.ACTION_SEND);

      // Assigns the message variable declared in case 1; switch cases share one scope, so this
      // compiles, and case 2 never reads a value left by case 1.
      message = CallerIdSettings.getInstance().hasUserDetails() ? (StringCache
          .get(StringKey.EMAILSHAREMESSAGE)
          + " " + StringCache.getFormatted(StringKey.MY_NAME, CallerIdSettings.getInstance().getUserCname())) : StringCache.get(StringKey.EMAILSHAREMESSAGE);
      shareMailIntent.setType("text/html");
      shareMailIntent.putExtra(Intent.EXTRA_SUBJECT, StringCache.get(StringKey.EMAILSHAREMESSAGESUBJECT));
      // The HTML body is turned into styled text by Html.fromHtml. The mobile link points to the
      // invite link, while its visible text is the download URL.
      shareMailIntent.putExtra(
          Intent.EXTRA_TEXT,
          Html.fromHtml(message + "<BR>" + StringCache.get(StringKey.WEBSITE) + ":<BR> <a href="
              + AppConfig.appUrl + ">" + AppConfig.appUrl + "</a> <BR>"
              + StringCache.get(StringKey.MOB_LINK) + ": <BR> <a href=\"" + getInviteLink() + "\">"
              + AppConfig.appDownloadUrl + "</a>"));

      currentActivity.startActivity(Intent.createChooser(shareMailIntent,
          StringCache.get(StringKey.APP_NAME)));

      break;

    case 12:
      sEvt.putData("SOCIAL_ACTION", "Facebook");
      NotificationController.getInstance().addTag(NotificationController.TAG_SHARE_FACEBOOK);
      notifyFacebook(2);

      break;

    case 13:
      sEvt.putData("SOCIAL_ACTION", "Facebook");
      notifyFacebook(3);

      break;
    }

    AnalyticsManager.getInstance().forward(sEvt);
  }

  /**
   * Hands the share type to the helper returned by AppManager.getDialog, the same object
   * getDataStore returns.
   */
  private void notifyFacebook(int type)
  {
    getAppManager().getDialog().share(type);
  }

  /**
   * Send a message through the message handler.
   * 
   * @param displayText The message to display
   */
  public void postDisplayText(String displayText)
  {
    Message message = new Message();
    // Code 4 asks the handler to display the text; postErrorText sends the same shape with code
    // 14.
    message.arg1 = 4;
    message.obj = displayText;
    uiHandler.sendMessage(message);
  }

  /**
   * Send a message through the message handler.
   * 
   * @param displayText The message to display
   */

  public void postErrorText(String displayText)
  {
    Message message = new Message();
    message.arg1 = 14;
    message.obj = displayText;
    uiHandler.sendMessage(message);
  }

  /**
   * Code 6 carries the place code in obj and the hide flag in arg2 as 1 or 0.
   */
  public void postFlagText(boolean isGoneHide, String placeCode)
  {
    Message message = new Message();
    message.arg1 = 6;
    message.arg2 = isGoneHide ? 1 : 0;
    message.obj = placeCode;
    uiHandler.sendMessage(message);
  }

  /**
   * Code 7 messages go to the caller's handler when one is given, otherwise to uiHandler.
   */
  public void postSearchResult(BaseDTO result, String filterValue, Handler handler)
  {
    Message message = new Message();
    message.arg1 = 7;
    // The filter text is stored on the DTO itself before it is posted, so the receiver reads it
    // from the result object.
    result.setSearchText(filterValue);
    message.obj = result;

    if (handler != null)
    {
      handler.sendMessage(message);
    }
    else
    {
      uiHandler.sendMessage(message);
    }
  }

  /**
   * Terminates the application progress dialog, if shown
   * 
   * @see #isProgressShowing()
   */
  public void dismissProgress()
  {
    if (progressDialog != null)
    {
      progressDialog.dismiss();
      progressDialog = null;
    }

    progressShowing = false;
    // Also clears the pending deployment, so every path that dismisses progress drops it.
    pendingDeployment = null;
  }

  /**
   * Interrogates to make sure that a progress dialog is not already shown (or being shown).
   * 
   * @return <code>true</code> if a progress dialog is in an active state.
   * @see #dismissProgress()
   */
  public boolean isProgressShowing()
  {
    return progressShowing;
  }

  /**
   * Posts the dialog runnable through the utility AppManager instead of showing it here, so it can
   * be called off the UI thread.
   */
  public void runAsync(final Context context, final String title, final String message)
  {
    com.lanleto.util.AppManager.post(new ShowProgressDialogRunnable(this, context, title, message));
  }

  /**
   * Posts an alert dialog message
   * 
   * @param displayText The message to show
   */
  public void postAlertMessage(String displayText)
  {
    final NoOpClickListener listener = new NoOpClickListener(this);

    // The progress dialog is closed before the alert is queued, so both never stay on screen
    // together; the handler receives code 0 with a DialogMessage holding a listener that does
    // nothing on click.
    dismissProgress();
    Message message = new Message();
    message.arg1 = 0;
    message.obj = new DialogMessage(this, listener, displayText);
    uiHandler.sendMessage(message);
  }

  /**
   * Obtains a context object.<br>
   * Prefers the current Activity, then the set context, then the main screen, and falls back to the
   * application context.
   * 
   * @return The best available {@link Context}
   * @see #hasActivity()
   */
  public Context getContext()
  {
    Context retCntxt = null;
    if (currentActivity != null)
    {
      retCntxt = currentActivity;
    }
    else if (appContext != null)
    {
      retCntxt = appContext;
    }
    else if (mainScreen != null)
    {
      retCntxt = mainScreen;
    }
    else
    {
      retCntxt = Application.appContext;
    }
    return retCntxt;
  }

  /**
   * Determines if we already got an Activity from outside, or should we proceed with an application
   * context.
   * 
   * @return <code>true</code> if we safe to use the {@link #getContext()} object directly
   * @see Application#getContext()
   */
  public boolean hasActivity()
  {
    return (currentActivity != null) ? true : false;
  }

  /**
   * Retrieves a String setting value from though the AppManager.
   * 
   * @param key The AppManager-specific key
   * @param defValue The default value to use in case of a null or empty value
   * @return The substitute value, or null if neither exist
   */
  public String getStringSetting(String key, String defValue)
  {
    return getAppManager().getStringPrefOrDefault(key, defValue);
  }

  /**
   * Sets a String setting into AppManager.
   * 
   * @param key The AppManager-specific key
   * @param value The new value to set
   */
  public void setStringSetting(String key, String value)
  {
    getAppManager().putStringPref(key, value);
  }

  /**
   * Initiates a Caller ID query.
   * 
   * @param name The name (or number) containing the CALLER ID query identifier
   * @param countryCode The destination country code
   * @param globalNet The resolver namespace
   * @param cName The resolver c-name
   */
  public void startLookup(String name, String countryCode, String globalNet, String cName)
  {
    startOperation(name, 13, false, countryCode, globalNet, cName, false);
  }

  /**
   * Initiates a Resolver query.
   * 
   * @param name The name (or number) containing the CALLER ID query identifier
   * @param opId The CNAM opeartion ID to perform
   * @param setAuoCompl The auto-complete flag
   * @param countryCode The destination country code
   * @param globalNet The resolver namespace
   * @param cName The resolver c-name
   * @param clickChoice <code>true</code> if the user already made a selection on one of the choices
   *          available in the main grid-view.
   */
  public void startOperation(String name, int opId, boolean setAuoCompl, String countryCode,
      String globalNet, String cName, boolean clickChoice)
  {
    // For any opId other than 13 the PDTEXT string is posted through postDisplayText before the
    // request; startLookup passes 13 and so skips it.
    if (opId != 13)
    {
      String titleMsg = StringCache.get(StringKey.PDTITLE);
      String bodyMsg = StringCache.get(StringKey.PDTEXT);
      postDisplayText(bodyMsg);
    }

    if (coreManager == null)
    {
      // Built from the appManager field as it stands, which is null if neither startApp nor
      // getAppManager has run.
      coreManager = new CallerIdRequests(appManager);
    }

    coreManager.requestCallerId(name, opId, setAuoCompl, countryCode, globalNet, cName, clickChoice);
  }

  /**
   * Initiates a query for more details on a specified contact.
   * 
   * @param contactHash The hash string associated with the requested contact
   * @param source The name of the highlighted contact used for auto-complete, if available
   * @param number The stored number for this call, if available
   * @param countryCode The destination country code
   * @param globalNet The resolver namespace
   * @param cName The resolver c-name
   * @param call The source phone call instance
   */
  public void startCall(String contactHash, String source, String number, String countryCode,
      String globalNet, String cName, Call call)
  {
    // When either object is missing both are replaced, so an existing AppManager is also replaced
    // when only coreManager is null; startNetworkCall does the same.
    if (appManager == null || coreManager == null)
    {
      appManager = new AppManager();
      coreManager = new CallerIdRequests(appManager);
    }

    coreManager.requestContactInfo(contactHash, source, number, countryCode, globalNet, cName, call);
  }

  /**
   * Initiates a low level network query for more details on a specified contact.
   * 
   * @param contactHash The hash string associated with the requested contact
   * @param source The name of the highlighted contact used for auto-complete, if available
   * @param number The stored number for this call, if available
   * @param countryCode The destination country code
   * @param globalNet The resolver namespace
   * @param cName The resolver c-name
   * @param listener The listener to notify for network response
   * @param aSourceTag A string to associate with this request, to be returned in the response
   */
  public void startNetworkCall(String contactHash, String source, String number,
      String countryCode, String globalNet, String cName, ResponseListener listener,
      String aSourceTag)
  {
    if (appManager == null || coreManager == null)
    {
      appManager = new AppManager();
      coreManager = new CallerIdRequests(appManager);
    }

    coreManager.requestContactInfoFor(contactHash, source, number, countryCode, globalNet, cName,
        listener, aSourceTag);
  }

  /**
   * Initiates a new dialer operation for a specified contact dto and operation code.
   * 
   * @param baseDto
   * @param operation
   */
  public void startOperationByContact(BaseDTO baseDto, int operation)
  {
    // Called through getInstance, which is this same singleton; progress is closed before any
    // result or error is shown.
    UIManager.getInstance().dismissProgress();
    // A null result is reported as a network error alert.
    if (baseDto == null)
    {
      String msg = StringCache.get(StringKey.NETMSGERR);
      postAlertMessage(msg);
    }
    else
    {
      String message = null;

      // A NamedDTO stands for a failed lookup: a not-found alert is shown and the DTO is closed.
      if (baseDto instanceof NamedDTO)
      {
        message = StringCache.get(StringKey.NOTFOUNDERRMSG);
        postAlertMessage(message);
        baseDto.close();
        // Setting baseDto to null matters: the DTOContact check below is a separate if, and
        // instanceof on null is false, so a closed DTO is not handled twice.
        baseDto = null;
        System.gc();
      }
      else if (baseDto instanceof ContactList)
      {
        // A contact list is not acted on here; it is handed to the handler with code 1 for
        // display.
        resultType = 1;
        ContactList resultList = (ContactList) baseDto;

        dismissProgress();
        Message postmessage = new Message();
        postmessage.arg1 = 1;
        postmessage.obj = resultList;
        uiHandler.sendMessage(postmessage);
      }

      if (baseDto instanceof DTOContact)
      {
        // A contact without a name is also treated as not found.
        if (((DTOContact) baseDto).getName() == null)
        {
          message = StringCache.get(StringKey.NOTFOUNDERRMSG);
          postAlertMessage(message);

          baseDto.close();
          baseDto = null;
          System.gc();
        }
        else
        {
          resultType = 2;

          // A contact without a namespace gets the AppManager default cnamespace before it is used
          // or stored.
          if (((DTOContact) baseDto).getcNamespace() == null)
          {
            String cnameSpace = UIManager.getInstance().getAppManager().getCnameSpace();
            ((DTOContact) baseDto).setcNamespace(cnameSpace);
          }
          DTOContact contact = (DTOContact) baseDto;
          DebugLog.logDebug(this, "startOperationByContact. operation: " + operation);
          if (contact != null)
          {
            AnalyticEvent event = new AnalyticEvent();
            String defVal = "";
            // Guava firstNonNull substitutes an empty string, so ORIGIN and TARGET are always
            // present in the event unless case 6 removes them.
            event.putData("ORIGIN", MoreObjects.firstNonNull(originName, defVal));
            event.putData("TARGET", MoreObjects.firstNonNull(targetName, defVal));
            contact.setIsAutocomplete(false);

            // false when the contact should not be saved afterwards
            boolean flag;
            // Operation codes: 0 dial, 1 SMS, 2 e-mail, 3 homepage, 4 full details, 5 map, 6
            // favourite, 7 to 12 and 15 social profiles; any other value only records the contact.
            // Cases that forward the event do so themselves, before acting.
            switch (operation)
            {
            case 0:
            {
              event.setEventType(AnalyticEventEnum.ACTION_DIAL);
              String fullName = contact.getFullName();
              // The name and source are added only for a non-empty full name.
              if (fullName != null && fullName.length() > 0)
              {
                event.putData("c:name", fullName);
                event.putData("source", getSourceName());
              }
              AnalyticsManager.getInstance().forward(event);

              String tel = contact.getTel();
              // An empty or missing number shows a toast instead of dialling; flag is still true,
              // so the contact is still stored as a recent.
              if (tel != null && !tel.equals(""))
              {
                Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
                currentActivity.startActivity(callIntent);
              }
              else
              {
                Toast.makeText(currentActivity, StringCache.get(StringKey.NOTSUPPORTEDCALLMSG),
                    Toast.LENGTH_SHORT).show();
              }
              flag = true;
              break;
            }
            case 1:
            {
              event.setEventType(AnalyticEventEnum.ACTION_SMS);
              event.putData("source", getSourceName());
              AnalyticsManager.getInstance().forward(event);

              String tel = contact.getTel();
              if (tel != null && !tel.equals(""))
              {
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("sms:" + tel));
                // The signature is added only when NewSmsListPref is set (false by default), and
                // names the user only when user details exist.
                if (getAppManager().getBooleanPref("NewSmsListPref", false))
                {
                  if (CallerIdSettings.getInstance().hasUserDetails())
                  {
                    smsIntent.putExtra("sms_body", "\n"
                        + StringCache.getFormatted(StringKey.NEWSIGNATURE, CallerIdSettings
                            .getInstance().getUserCname(), StringCache.get(StringKey.APP_NAME)));
                  }
                  else
                  {
                    smsIntent.putExtra("sms_body", "\n" + StringCache.get(StringKey.SMSSIGNATURE));
                  }
                }
                currentActivity.startActivity(smsIntent);
              }
              else
              {
                Toast.makeText(currentActivity, StringCache.get(StringKey.NOTSUPPORTEDSMSMSG),
                    Toast.LENGTH_SHORT).show();
              }
              flag = true;
              break;
            }
            case 2:
            {
              event.setEventType(AnalyticEventEnum.ACTION_EMAIL);
              AnalyticsManager.getInstance().forward(event);

              String email = contact.getEmail();
              if (email != null && !email.equals(""))
              {
                Intent mailIntent = new Intent(Intent.ACTION_SEND);
                // EXTRA_EMAIL gets the contact address and a second, empty entry.
                mailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { email, "" });
                mailIntent.setType("text/html");
                mailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
                // Unlike the SMS preference, this one defaults to true, so a signature is added
                // unless the user turned it off.
                if (getAppManager().getBooleanPref("NewEmailListPref", true))
                {
                  mailIntent.setType("text/html");
                  if (CallerIdSettings.getInstance().hasUserDetails())
                  {
                    mailIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        Html.fromHtml("<BR>"
                            + StringCache.getFormatted(StringKey.NEWSIGNATURE, CallerIdSettings
                                .getInstance().getUserCname(), StringCache.get(StringKey.APP_NAME))
                            + "<BR>" + AppConfig.appUrl));
                  }
                  else
                  {
                    mailIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<BR>"
                        + StringCache.get(StringKey.EMAILSIGNATURE) + "<BR>" + AppConfig.appUrl));
                  }
                }
                else
                {
                  mailIntent.setType("text/html");
                  mailIntent.putExtra(Intent.EXTRA_TEXT, "");
                }
                currentActivity.startActivity(Intent.createChooser(mailIntent,
                    StringCache.get(StringKey.APP_NAME)));
              }
              else
              {
                Toast.makeText(currentActivity, StringCache.get(StringKey.NOTSUPPORTEDEMAILMSG),
                    Toast.LENGTH_SHORT).show();
              }
              flag = true;
              break;
            }
            case 3:
            {
              event.setEventType(AnalyticEventEnum.ACTION_HOMEPAGE);
              AnalyticsManager.getInstance().forward(event);

              String url = contact.getUrl();
              if (url != null && !"".equals(url))
              {
                String fullUrl = !url.startsWith("http://") && !url.startsWith("https://") ? "http://"
                    + url : url;
                Intent webIntent = new Intent(Intent.ACTION_VIEW);
                webIntent.setData(Uri.parse(fullUrl));
                currentActivity.startActivity(webIntent);
              }
              else
              {
                Toast.makeText(currentActivity, StringCache.get(StringKey.NOTSUPPORTEDWEBMSG),
                    Toast.LENGTH_SHORT).show();
              }
              flag = true;
              break;
            }
            case 4:
              event.setEventType(AnalyticEventEnum.ACTION_FULL_DETAILS);
              event.putData("source", getSourceName());
              AnalyticsManager.getInstance().forward(event);
              flag = true;
              break;
            case 5:
            {
              event.setEventType(AnalyticEventEnum.ACTION_MAP);
              AnalyticsManager.getInstance().forward(event);

              String address = contact.getAdress();
              if (address != null && !address.equals(""))
              {
                // Only the value "1" of this preference tries the navigation app; any other value,
                // including the default "0", opens a geo: URI in the platform map chooser.
                if (!getAppManager().getStringPrefOrDefault("Location Service Provider", "0").equals("1"))
                {
                  try
                  {
                    Intent mapIntent = new Intent(Intent.ACTION_VIEW);
                    // The address is encoded into the URI query, and z=19 asks for the closest
                    // zoom level.
                    mapIntent.setData(Uri.parse("geo:0,0?q=" + Uri.encode(address) + "&z=19"));
                    currentActivity.startActivity(mapIntent);
                  }
                  catch (Exception e)
                  {
                    // An ActivityNotFoundException, thrown when no app handles the geo: URI, falls
                    // in here and is shown as a dialog with a fixed English text and an OK button.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    TextView errorView = new TextView(getContext());
                    errorView.setPadding(20, 10, 20, 10);
                    errorView.setTextSize(18.0F);
                    errorView.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    errorView.setText("No application installed to complete the operation");
                    errorView.setGravity(Gravity.CENTER);
                    builder.setView(errorView);
                    builder.setPositiveButton(StringCache.get(StringKey.OKDIALOG),
                        new DismissClickListener(this));
                    builder.show();
                  }
                  flag = true;
                  // Leaves the switch from inside the if, so the navigation app path below is
                  // skipped.
                  break;
                }

                // launchAppByPackage returns false when no launcher activity's package contains
                // the fragment; the geo: URI is used instead.
                if (!launchAppByPackage("waze", "geo:?q=" + Uri.encode(address)))
                {
                  Intent mapIntent = new Intent(Intent.ACTION_VIEW);
                  mapIntent.setData(Uri.parse("geo:0,0?q=" + Uri.encode(address) + "&z=19"));
                  currentActivity.startActivity(mapIntent);
                }
              }
              else
              {
                Toast.makeText(currentActivity, StringCache.get(StringKey.NOTSUPPORTEDMAPMSG),
                    Toast.LENGTH_SHORT).show();
              }
              flag = true;
              break;
            }
            // The favourite action drops ORIGIN and TARGET and shows a toast; its event is
            // forwarded after the switch, and flag false keeps the contact out of the recents.
            case 6:
              event.removeData("ORIGIN");
              event.removeData("TARGET");
              event.setEventType(AnalyticEventEnum.ACTION_STAR_CONTACT);
              Toast.makeText(currentActivity, StringCache.get(StringKey.FAVADDEDTEXT),
                  Toast.LENGTH_SHORT).show();
              flag = false;
              break;
            case 7:
              event.setEventType(AnalyticEventEnum.ACTION_SOCIAL);
              event.putData("SOCIAL_ACTION", "Skype");
              AnalyticsManager.getInstance().forward(event);
              // callViaSkype returns false when its launch fails, which is reported with a long
              // toast.
              if (!callViaSkype(contact.getSkypeID()))
              {
                Toast.makeText(currentActivity, StringCache.get(StringKey.SKYPENOTINSTALLED),
                    Toast.LENGTH_LONG).show();
              }
              flag = true;
              break;
            case 8:
            {
              event.setEventType(AnalyticEventEnum.ACTION_SOCIAL);
              event.putData("SOCIAL_ACTION", "Twitter");
              AnalyticsManager.getInstance().forward(event);
              Intent twitterIntent = new Intent(Intent.ACTION_VIEW);
              twitterIntent.setData(Uri.parse("http://twitter.com/#!/" + contact.getTwitterName()));
              currentActivity.startActivity(twitterIntent);
              flag = true;
              break;
            }
            case 9:
            {
              event.setEventType(AnalyticEventEnum.ACTION_SOCIAL);
              event.putData("SOCIAL_ACTION", "Facebook");
              AnalyticsManager.getInstance().forward(event);
              Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
              // getFacebookName must be non-empty, since its first character is read. A name
              // starting with a letter is used as a profile path; one starting with anything else,
              // such as a digit string, is sent as profile.php?id=.
              if (Character.isLetter(contact.getFacebookName().charAt(0)))
              {
                facebookIntent.setData(Uri.parse("http://m.facebook.com/" + contact.getFacebookName()));
              }
              else
              {
                facebookIntent.setData(Uri.parse("http://m.facebook.com/profile.php?id="
                    + contact.getFacebookName()));
              }
              currentActivity.startActivity(facebookIntent);
              flag = true;
              break;
            }
            case 10:
            {
              event.setEventType(AnalyticEventEnum.ACTION_SOCIAL);
              event.putData("SOCIAL_ACTION", "Icq");
              AnalyticsManager.getInstance().forward(event);
              Intent icqIntent = new Intent(Intent.ACTION_VIEW);
              icqIntent.setData(Uri.parse("http://www.icq.com/people/" + contact.getICQName()));
              currentActivity.startActivity(icqIntent);
              flag = true;
              break;
            }
            case 11:
            {
              event.setEventType(AnalyticEventEnum.ACTION_SOCIAL);
              event.putData("SOCIAL_ACTION", "LinkedIn");
              AnalyticsManager.getInstance().forward(event);
              Intent linkedinIntent = new Intent(Intent.ACTION_VIEW);
              // A value that already starts with http is used as the full URL; anything else is
              // appended to the public profile path.
              if (!contact.getLinkedinName().startsWith("http"))
              {
                linkedinIntent.setData(Uri.parse("http://www.linkedin.com/pub/"
                    + contact.getLinkedinName()));
              }
              else
              {
                linkedinIntent.setData(Uri.parse(contact.getLinkedinName()));
              }
              currentActivity.startActivity(linkedinIntent);
              flag = true;
              break;
            }
            case 12:
              event.setEventType(AnalyticEventEnum.ACTION_SOCIAL);
              event.putData("SOCIAL_ACTION", "MSN");
              AnalyticsManager.getInstance().forward(event);
              // An empty data string is passed, so the app is launched without a target.
              if (!launchAppByPackage("wlm", ""))
              {
                Toast.makeText(currentActivity, StringCache.get(StringKey.WINLIVENOTINSTALLED),
                    Toast.LENGTH_LONG).show();
              }
              flag = true;
              break;
            case 15:
            {
              event.setEventType(AnalyticEventEnum.ACTION_SOCIAL);
              event.putData("SOCIAL_ACTION", "Google+");
              AnalyticsManager.getInstance().forward(event);
              Intent googlePlusIntent = new Intent(Intent.ACTION_VIEW);
              // A value that is not a URL must contain '@': the part before it is used, so a value
              // of the form user@domain opens the profile path for user.
              if (contact.getGooglePlusName().startsWith("http"))
              {
                googlePlusIntent.setData(Uri.parse(contact.getGooglePlusName()));
              }
              else
              {
                googlePlusIntent.setData(Uri.parse("https://profiles.google.com/"
                    + contact.getGooglePlusName().substring(0,
                        contact.getGooglePlusName().indexOf('@'))));
              }
              currentActivity.startActivity(googlePlusIntent);
              flag = true;
              break;
            }
            default:
              flag = true;
              break;
            }

            // Only case 6 and the default leave the event to be forwarded here.
            if (operation == 6 || operation < 0 || (operation > 12 && operation != 15))
            {
              // Covers operation 6 and every code that no case handles, such as 13, 14 or a
              // negative value.
              AnalyticsManager.getInstance().forward(event);
            }
            DebugLog.logDebug(this, "startOperationByContact. operation: " + operation + ", flag: "
                + flag);
            if (flag)
            {
              // Status 1 is the same status loadRecentContacts reads, so every operation except
              // 6 stores the contact as a recent.
              ContactsCache.getInstance().addContact(contact, 1);
            }
          }
        }
      }
    }
  }

  public void openResult(BaseDTO basedto, String filterValue, Handler returnHandler)
  {
    if (basedto != null)
    {
      // A failed lookup is reported to the handler as an empty ContactList with id "123" and an
      // empty filter; results of any other type are ignored, and a null result sends nothing.
      if (basedto instanceof NamedDTO)
      {
        // handle error
        postSearchResult(new ContactList("123"), "", returnHandler);
      }
      else if (basedto instanceof ContactList || basedto instanceof DTOContact)
      {
        postSearchResult(basedto, filterValue, returnHandler);
      }
    }
  }

  /**
   * Builds the download URL with the MD5 of the device id as the invitor_did query value; it reads
   * the telephony service of currentActivity, so that must be set.
   */
  public String getInviteLink()
  {
    TelephonyManager telephonyManager = (TelephonyManager) currentActivity
        .getSystemService(Context.TELEPHONY_SERVICE);
    String deviceHash = HashUtil.md5(telephonyManager.getDeviceId());

    String inviteLink = "http://" + AppConfig.appDownloadUrl + "/?invitor_did=" + deviceHash;
    return inviteLink;
  }

  /**
   * Returns the AppManager resolve location; getUpdateAddress below returns the update location.
   */
  public String getResolverAddress()
  {
    String host = getAppManager().getResolveLocation();
    return host;
  }

  public String getUpdateAddress()
  {
    String host = getAppManager().getUpdateLocation();
    return host;
  }

  /**
   * Writes the AppManager resolve port, which getResolverPort reads back.
   */
  public void setResolverName(String portName)
  {
    getAppManager().setResolvePort(portName);
  }

  /**
   * Gives the same hash as getInviteLink but reads the telephony service through the application
   * context, so it needs no activity.
   */
  public static String getDeviceId2()
  {
    TelephonyManager telephonyManager = (TelephonyManager) Application.appContext
        .getSystemService(Context.TELEPHONY_SERVICE);
    String deviceId = telephonyManager.getDeviceId();
    String deviceHash = HashUtil.md5(deviceId);
    return deviceHash;
  }

  /**
   * Returns an empty string when the package lookup fails, after logging the exception.
   */
  public String getAppVersion()
  {
    String version = "";
    try
    {
      version = Application.appContext.getPackageManager().getPackageInfo(Application.appContext.getPackageName(),
          0).versionName;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      DebugLog.logException(e);
    }

    return version;
  }

  /**
   * Writes the AppManager update port; getUpdatePort reads AppManager.getPort.
   */
  public void setUpdateAddress(String host)
  {
    getAppManager().setUpdatePort(host);
  }

  public String getResolverPort()
  {
    return getAppManager().getResolvePort();
  }

  public String getUpdatePort()
  {
    return getAppManager().getPort();
  }

  /**
   * Writes the AppManager resolve location, the value getResolverAddress reads.
   */
  public void setResolverHost(String portId)
  {
    getAppManager().setResolveLocation(portId);
  }

  /**
   * Writes the AppManager update location, the value getUpdateAddress reads.
   */
  public void setResolverPort(String porthHost)
  {
    getAppManager().setUpdateLocation(porthHost);
  }

  /**
   * Returns the resolve server, which setUpdateHost writes; saveDeployment fills it from the
   * deployment's resolve server.
   */
  public String getUpdateHost()
  {
    return getAppManager().getResolveServer();
  }

  /**
   * Returns the update server, which setUpdatePort writes; saveDeployment fills it from the
   * deployment's update server.
   */
  public String getDeploymentCode()
  {
    return getAppManager().getUpdateServer();
  }

  public void setUpdateHost(String portId)
  {
    getAppManager().setResolveServer(portId);
  }

  /**
   * Reads the cnamespace that setCnamespace writes; setDefaultCnamespace and getHomeLocation use
   * the separate cname space value.
   */
  public String getDefaultCnamespace()
  {
    return getAppManager().getCnameNamespace();
  }

  public void setUpdatePort(String portHost)
  {
    getAppManager().setUpdateServer(portHost);
  }

  public void setCnamespace(String dtoGlobal)
  {
    DebugLog.logInfo("UIMANAGER", "UIMANAGER CNAMESPACE - setCnameSpace");
    getAppManager().setCnameNamespace(dtoGlobal);
  }

  public void setDefaultCnamespace(String dtoGlobal)
  {
    DebugLog.logInfo("UIMANAGER", "UIMANAGER CNAMESPACE - setDefaultCnameSpace");
    getAppManager().setCnameSpace(dtoGlobal);
  }

  /**
   * Writes the home deployment id, the value getStoredCnamespace reads back.
   */
  public void setDeploymentId(String dtoGlobal)
  {
    getAppManager().setHomeDeploymentId(dtoGlobal);
  }

  public String getStoredCnamespace()
  {
    return getAppManager().getHomeDeploymentId();
  }

  /**
   * Returns the share helper held by AppManager, the same one notifyFacebook uses.
   */
  public FacebookShareHelper getDataStore()
  {
    return getAppManager().getDialog();
  }

  public String getHomeLocation()
  {
    return getAppManager().getCnameSpace();
  }

  /**
   * Reports the private-client registration flag, which saveDeployment copies from the chosen
   * deployment.
   */
  public boolean isAutoUpdate()
  {
    return getAppManager().isPrivateClientReg();
  }

  /**
   * Matches by substring of the lower-cased package name of every launcher activity, so
   * packageNamePart must be given in lower case to match.
   */
  public boolean isLauncherInstalled(String packageNamePart)
  {
    Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
    mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
    boolean langMatch = false;

    Context context = getContext();
    List<ResolveInfo> pkgAppsList = context.getApplicationContext().getPackageManager()
        .queryIntentActivities(mainIntent, 0);
    for (ResolveInfo info : pkgAppsList)
    {
      if (info.activityInfo.packageName.toLowerCase().contains(packageNamePart))
      {
        langMatch = true;
        break;
      }
    }

    return langMatch;
  }

  /**
   * Starts the first launcher activity whose lower-cased package contains subPackage, with data
   * parsed from the given string, and returns whether one was found. Both branches of the first
   * check build the same MAIN intent.
   */
  public boolean launchAppByPackage(String subPackage, String data)
  {
    String pkg = null;
    String cls = null;
    boolean langMatch = false;
    Intent intent;
    if (subPackage.equals("facebook"))
    {
      intent = new Intent(Intent.ACTION_MAIN, null);
    }
    else
    {
      intent = new Intent(Intent.ACTION_MAIN, null);
    }

    intent.addCategory(Intent.CATEGORY_LAUNCHER);

    Context context = getContext();
    List<ResolveInfo> pkgAppsList = context.getApplicationContext().getPackageManager()
        .queryIntentActivities(intent, 0);
    for (ResolveInfo info : pkgAppsList)
    {
      if (info.activityInfo.packageName.toLowerCase().contains(subPackage))
      {
        pkg = info.activityInfo.packageName;
        cls = info.activityInfo.name;
        langMatch = true;
        break;
      }
    }

    if (langMatch)
    {
      intent.setComponent(new ComponentName(pkg, cls));
      // NEW_TASK is set because getContext can return a non-activity context, and starting an
      // activity from one needs it.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      intent.setData(Uri.parse(data));

      context.startActivity(intent);
    }

    return langMatch;
  }

  /**
   * From the main screen or one of the tab screens, finishes that activity and the main screen
   * before the AppManager exit. From the terms screen only the AppManager exit runs; from any
   * other screen nothing happens.
   */
  public void exitApp()
  {
    if (currentActivity instanceof MainActivity || currentActivity instanceof RecentActivity
        || currentActivity instanceof SettingActivity
        || currentActivity instanceof FavoritesActivity
        || currentActivity instanceof ContactsActivity)
    {
      DebugLog.logError("exit", currentActivity.getClass().getSimpleName());
      currentActivity.finish();
      // mainScreen must be set here, since finish is called on it without a check.
      UIManager.getInstance().mainScreen.finish();
    }
    else if (!(currentActivity instanceof TCActivity))
    {
      return;
    }

    getAppManager().exitApp();
  }

  /**
   * Runs the same AppManager exit as exitApp, without finishing any activity.
   */
  public void refreshFlags()
  {
    getAppManager().exitApp();
  }

  /**
   * Status 2 holds favourites, status 1 the recents that startOperationByContact stores.
   */
  public static ArrayList<DTOContact> loadFavoriteContacts()
  {
    ArrayList<DTOContact> contacts = ContactsCache.getInstance().getContactsByStatus(2);
    return contacts;
  }

  /**
   * The null check duplicates what getAppManager already does, so both paths return the contact
   * groups of one AppManager.
   */
  public ArrayList<CachedImageDTO> getDeployments()
  {
    if (appManager == null)
    {
      appManager = new AppManager();
    }
    return getAppManager().getContactGroups();
  }

  public static ArrayList<DTOContact> loadRecentContacts()
  {
    ArrayList<DTOContact> contacts = ContactsCache.getInstance().getContactsByStatus(1);
    return contacts;
  }

  public ArrayList<DTOContact> getCachedContacts()
  {
    return getAppManager().getContacts();
  }

  /**
   * removeByStatus runs before the read, and the list read afterwards is what the handler receives
   * with code 2.
   */
  public void refreshFavorites()
  {
    ContactsCache.getInstance().removeByStatus(2);
    ArrayList<DTOContact> favoreteContacts = ContactsCache.getInstance().getContactsByStatus(2);
    Message message = new Message();
    message.obj = favoreteContacts;
    message.arg1 = 2;
    // handleMessage is called directly rather than sendMessage, so the handler runs synchronously
    // on the calling thread; refreshRecents does the same with code 5.
    uiHandler.handleMessage(message);
  }

  public void refreshRecents()
  {
    ContactsCache.getInstance().removeByStatus(1);
    ArrayList<DTOContact> recentContacts = ContactsCache.getInstance().getContactsByStatus(1);
    Message message = new Message();
    message.obj = recentContacts;
    message.arg1 = 5;
    uiHandler.handleMessage(message);
  }

  /*
   * --------------------------------- SHOW DIALOG ----------------------------------
   */
  public void showConfirmDialog(String title, String message, String posBtn, String negBtn,
      DialogInterface.OnClickListener posBtnListener, DialogInterface.OnClickListener negBtnListener)
  {
    // Progress is closed first; the dialog itself is shown by the handler, which receives the
    // builder with code 3.
    dismissProgress();

    // The builder is bound to currentActivity, which must be set when this is called.
    AlertDialog.Builder builder = new AlertDialog.Builder(currentActivity);
    builder.setTitle(title).setMessage(message).setCancelable(true).setPositiveButton(posBtn,
        posBtnListener).setNegativeButton(negBtn, negBtnListener);

    Message msg = new Message();
    msg.arg1 = 3;
    msg.obj = builder;
    uiHandler.sendMessage(msg);
  }

  /**
   * Unlike showConfirmDialog, this builds and shows the dialog at once on the calling thread, with
   * a fixed "OK" negative button.
   */
  public void showListDialog(String title, String[] list, DialogInterface.OnClickListener handler)
  {
    AlertDialog.Builder builder = null;
    dismissProgress();

    builder = new AlertDialog.Builder(getContext());
    builder.setItems(list, handler).setTitle(title).setNegativeButton("OK",
        new CancelClickListener(this)).create().show();
  }

  /*
   * --------------------------------- SHOW DIALOG END ----------------------------------
   */

  /*
   * -------------------------------------HANDLER HELPERS-------------------------------
   */
  public void applyLocationChange(boolean restart, boolean isFlagClicked)
  {
    // Does nothing until the appManager field has been set.
    if (appManager != null)
    {

      String origLang = getAppManager().getIsoLanguage();

      String currentLanguage;
      // A flag tap takes the language from getAppLanguage(true, false); otherwise the current ISO
      // language is applied again. The main screen is refreshed only when restart is requested and
      // the screen exists.
      if (isFlagClicked)
      {
        currentLanguage = getAppManager().getAppLanguage(true, false);
      }
      else
      {
        currentLanguage = origLang;
      }

      getAppManager().applyLanguage(currentLanguage);

      if (restart && mainScreen != null)
      {
        mainScreen.refresh();
      }
    }
  }

  /**
   * Switches the app language. The appManager field and mainScreen must both be set, since both
   * are used without a check.
   */
  public void changeLanguage(String langIso, String oldIso)
  {
    String oldLang = oldIso;
    String currentLang = langIso;

    // The old language tag is removed first, using the English display name of the configuration
    // locale at this moment.
    String locale = Application.getContext().getResources().getConfiguration().locale.getDisplayLanguage(new Locale("en"));
    NotificationController.getInstance().removeTag("lang_" + locale);

    // Both arguments are display names mapped to ISO codes here; the analytics event reports the
    // ISO codes, while setLanguage receives the original langIso argument.
    currentLang = appManager.getIsoFromName(currentLang);
    oldLang = appManager.getIsoFromName(oldLang);

    AnalyticEvent ev = new AnalyticEvent();
    ev.setEventType(AnalyticEventEnum.SETTINGS_LANG);
    ev.putData("FROM_LANG", oldLang);
    ev.putData("TO_LANG", currentLang);
    AnalyticsManager.getInstance().forward(ev);

    DebugLog.logDebug(getClass().getName(), "Handeling language chagene, from " + oldLang + " to "
        + currentLang);
    // The string cache is marked unloaded before reloading for the new ISO code, and the main
    // screen is refreshed afterwards so it reads the new strings.
    getAppManager().setLanguage(langIso);
    StringCache.setLoaded(false);
    StringLoader.load(currentLang);
    mainScreen.refresh();

    // Removes the tag built from the locale's name in its own language, then adds the one built
    // from its English name, each read from the configuration at that time.
    locale = Application.getContext().getResources().getConfiguration().locale.getDisplayLanguage();
    NotificationController.getInstance().removeTag("lang_" + locale);
    locale = Application.getContext().getResources().getConfiguration().locale.getDisplayLanguage(new Locale("en"));
    NotificationController.getInstance().addTag("lang_" + locale);

  }

  public String getLocaleName()
  {
    return getAppManager().getLanguageName(false);
  }

  public String getLocaleNameShort()
  {
    return getAppManager().getLanguageName(true);
  }

  public String getLanguage()
  {
    String currentLanguage = getAppManager().getIsoLanguage();
    return currentLanguage;
  }

  public String[] getLanguages()
  {
    return getAppManager().getLanguageNames();
  }

  /**
   * Storing a new target always clears pendingReload.
   */
  public void setPendingTarget(String targetHash)
  {
    pendingTarget = targetHash;
    pendingReload = false;
  }

  public String getPendingTarget()
  {
    return pendingTarget;
  }

  /**
   * sourceTag starts as "resolver"; a null value would be reported as an empty string.
   */
  private String getSourceName()
  {
    String srcName = MoreObjects.firstNonNull(sourceTag, "");
    return srcName;
  }

  public void refreshGlobalNetwork()
  {
    getAppManager().refreshGlobalNetwork(false);
  }

  public static ArrayList<DTOGlobal> getGlobalList()
  {
    return AppManager.getGlobalSettingsList();
  }

  public boolean getBooleanSetting(String setting)
  {
    return getAppManager().getBooleanPref(setting, false);
  }

  /**
   * A missing global list starts a network refresh with a dialog; a loaded one is only logged.
   */
  public void checkGlobalList()
  {
    if (getGlobalList() != null)
    {
      DebugLog.logError("GLOBAL", "NOT NULL");
    }
    else
    {
      DebugLog.logError("GLOBAL", "NULL");
      getAppManager().refreshGlobalNetworkWithDialog();
    }
  }

  public void reloadGlobals()
  {
    getAppManager().refreshGlobalNetworkWithDialog();
  }

  /**
   * Adapter of the most recently shown home-location picker, replaced on each showGlobalDialog
   * call.
   */
  CountryAdapter globalAdapter;

  /**
   * Shows the home-location picker: a searchable list of deployments backed by globalAdapter.
   */
  public void showGlobalDialog(int flag, String deploymentId)
  {
    DebugLog.logDebug(this, "in displayGlobalDialogMsg");
    dismissProgress();
    // Only flag 1 makes the picker cancelable by the user.
    boolean cancelable = flag == 1 ? true : false;

    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
    LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
        Context.LAYOUT_INFLATER_SERVICE);

    View view = inflater.inflate(Layout.global_dialog_layout, null);
    TextView title = (TextView) view.findViewById(ViewIds.title);
    title.setText(StringCache.get(StringKey.HOMELOCATION));
    TextView homeText = (TextView) view.findViewById(ViewIds.select_home);
    homeText.setText(StringCache.get(StringKey.SELECTHOMELOC));

    EditText searchEdit = (EditText) view.findViewById(ViewIds.search_field);
    searchEdit.setHint(StringCache.get(StringKey.SEARCH_LOCATIONS));

    ListView textView = (ListView) view.findViewById(ViewIds.listView1);
    EditText inputSearch = (EditText) view.findViewById(ViewIds.search_field);

    // A missing global list triggers refreshGlobalNetwork before the list is read again for the
    // adapter.
    if (getGlobalList() == null)
      getAppManager().refreshGlobalNetwork(false);

    ArrayList<DTOGlobal> global = getGlobalList();
    globalAdapter = new CountryAdapter(getContext(), global);

    // An empty deploymentId means no preselection; any other value preselects it and later selects
    // DismissListener instead of DismissListener2.
    if (!"".equals(deploymentId))
    {
      globalAdapter.setSelectedDeploymentId(deploymentId);
    }

    textView.setAdapter(globalAdapter);
    textView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
    textView.setItemsCanFocus(true);
    String defaultDeployment = getAppManager().getDefaultDeploymentId();
    // When cancelable and a default deployment exists, the default replaces any preselection and
    // the list scrolls to its first entry with that id.
    if (cancelable && !TextUtils.isEmpty(defaultDeployment))
    {
      globalAdapter.setSelectedDeploymentId(defaultDeployment);
      for (int i = 0; i < globalAdapter.getCount(); ++i)
      {
        DTOGlobal dtoGlobal = globalAdapter.getItem(i);

        if (dtoGlobal.getDeploymentId() != null
            && dtoGlobal.getDeploymentId().equals(defaultDeployment))
        {
          textView.setSelection(i);
          break;
        }
      }
    }

    textView.setOnItemClickListener(new DeploymentItemClickListener(this));

    inputSearch.addTextChangedListener(new ContactSearchWatcher(this, global, textView));

    builder.setView(view);
    // Only one picker is kept: an earlier one is dismissed before the field is replaced.
    if (deploymentDialog != null)
    {
      deploymentDialog.dismiss();
    }

    deploymentDialog = builder.create();

    if (!"".equals(deploymentId))
    {
      deploymentDialog.setOnDismissListener(new DismissListener(this));
    }
    else
    {
      deploymentDialog.setOnDismissListener(new DismissListener2(this));
    }

    deploymentDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
    deploymentDialog.setCancelable(cancelable);
    deploymentDialog.setOnKeyListener(new SearchKeyListener(this));

    deploymentDialog.show();
    deploymentDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
        WindowManager.LayoutParams.WRAP_CONTENT);
  }

  /**
   * Applies a chosen home location. With deploymentChanged set, only the namespace and id are
   * applied and the flag is updated with false; otherwise the full deployment is saved, the cname
   * space is stored as the default home location and the flag is updated with true.
   */
  public void applyDeployment(String deploymentId)
  {
    if (deploymentChanged)
    {
      applyCnamespace(deploymentId);
      deploymentChanged = false;
      if (currentActivity instanceof MainActivity)
      {
        ((MainActivity) currentActivity).updateCountriesFlag(false);
      }
    }
    else
    {
      saveDeployment(deploymentId);
      final SharedPreferences sp = PreferenceManager
          .getDefaultSharedPreferences(UIManager.getInstance().getContext().getApplicationContext());
      SharedPreferences.Editor editor = sp.edit();
      String value = UIManager.getInstance().getAppManager().getCnameSpace();
      // The key is written as it stands into the default SharedPreferences, which other readers
      // must match exactly.
      editor.putString("com.lanleto.consts.defaultHomeLcation", value);
      editor.commit();
      if (currentActivity instanceof MainActivity)
      {
        ((MainActivity) currentActivity).updateCountriesFlag(true);
      }
    }
    // The flag is scaled and cached for the chosen id before progress is dismissed.
    loadDeploymentFlag(deploymentId);
    dismissProgress(); // SELECT HOME LOCATION
  }

  public boolean checkDeploymentId()
  {
    boolean retValue = false;
    // Uses the appManager field directly; an invalid deployment posts a flag message with a single
    // space and hide set to false.
    if (!appManager.isDeploymentValid())
    {
      DebugLog.logDebug(this, "Detected a bad deployment id. requesting user to choose one");
      retValue = true;
      UIManager.getInstance().postFlagText(false, " ");
    }

    return retValue;
  }

  public void confirmDeployment(String deploymentId)
  {
    // wasDialogPressed is true by default, so after this step it is false whatever it was before.
    if (getAppManager().getBooleanPref("wasDialogPressed", true))

    {
      getAppManager().putBooleanPref("wasDialogPressed", false);
    }

    if (deploymentChanged)
    {
      applyCnamespace(deploymentId);
      deploymentChanged = false;
      if (currentActivity instanceof MainActivity)
      {
        ((MainActivity) currentActivity).updateCountriesFlag(false);
      }
    }
    else
    {
      saveDeployment(deploymentId);
      final SharedPreferences sp = PreferenceManager
          .getDefaultSharedPreferences(UIManager.getInstance().getContext().getApplicationContext());
      SharedPreferences.Editor editor = sp.edit();
      String value = UIManager.getInstance().getAppManager().getCnameSpace();
      editor.putString("com.lanleto.consts.defaultHomeLcation", value);
      editor.commit();
      if (currentActivity instanceof MainActivity)
      {
        ((MainActivity) currentActivity).updateCountriesFlag(true);
      }
    }
    loadDeploymentFlag(deploymentId);
    // Dismisses the picker without a null check, so this must be called while a picker created by
    // showGlobalDialog exists.
    deploymentDialog.dismiss();
  }

  /**
   * Finds the deployment by id ignoring case and caches a copy scaled to the placeholder size. The
   * returned bitmap is the original, unscaled image; deploymentId must be non-null since it is
   * lower-cased.
   */
  private Bitmap loadDeploymentFlag(String deploymentId)
  {

    Bitmap def_bp = BitmapFactory.decodeResource(getContext().getResources(),
        DrawableResources.list_flag_placeholder);
    int def_width = def_bp.getWidth();
    int def_height = def_bp.getHeight();
    ArrayList<DTOGlobal> list = AppManager.getGlobalSettingsList();

    if (list != null)
    {
      Iterator<DTOGlobal> iterator = list.iterator();
      while (iterator.hasNext())
      {
        DTOGlobal global = iterator.next();
        // Entries without a deployment id are skipped before the comparison.
        if (global.getDeploymentId() == null)
          continue;

        String globalId = global.getDeploymentId().toLowerCase();
        if (globalId.equals(deploymentId.toLowerCase()))
        {
          if (global.get_normalImage() != null)
          {
            Bitmap flagBitmap = Bitmap.createScaledBitmap(global.get_normalImage(), def_width, def_height, false);
            cacheFlagBitmap(global.getDeploymentId(), flagBitmap);
          }

          // Returns on the first match even when it has no image, so nothing is cached then.
          return global.get_normalImage();
        }
      }
    }

    return null;
  }

  /**
   * Applies the short cnamespace and the id of the matching deployment. Each entry is compared by
   * calling equals on its id, so the global list must be loaded and its entries must carry ids.
   */
  private void applyCnamespace(String deploymentId)
  {
    ArrayList<DTOGlobal> GlobalList = UIManager.getInstance().getGlobalList();
    for (DTOGlobal dto : GlobalList)
    {
      // The loop does not stop at a match, so with duplicate ids the last matching entry wins.
      if (dto.getDeploymentId().equals(deploymentId))
      {
        setCnamespace(dto.get_shortCnamespace());
        setDefaultCnamespace(dto.get_shortCnamespace());
        setDeploymentId(deploymentId);
      }
    }
  }

  /**
   * Makes a deployment the home location: it sets servers, namespaces, ids, provisioning servers
   * and the registration flag from the matching global entry, then informs observers and the
   * notification service. DeploymentChoosen is set even when no entry matches.
   */
  public void saveDeployment(String deploymentId)
  {
    PreferenceStore.putBoolean("DeploymentChoosen", true);
    String previousID = getAppManager().getStringPrefOrDefault("DEPLOYMENT-ID", null);

    ArrayList<DTOGlobal> GlobalList = UIManager.getInstance().getGlobalList();
    for (DTOGlobal dto : GlobalList)
    {
      if (dto.getDeploymentId().equals(deploymentId))
      {
        // Example: switching from "a" to "b" removes the tag "home_a" here and adds "home_b"
        // below.
        if (previousID != null)
        {
          NotificationController.getInstance().removeTag("home_" + previousID);
        }
        // The resolve server goes to setUpdateHost and the update server to setUpdatePort, the
        // pair that getUpdateHost and getDeploymentCode read back.
        setUpdateHost(dto.get_resolveServer());
        setUpdatePort(dto.get_updateServer());
        setDefaultCnamespace(dto.get_shortCnamespace());
        setCnamespace(dto.get_shortCnamespace());

        String deploymentIdentification = dto.getDeploymentId();
        // The same id is stored as both the default deployment id and the home deployment id.
        getAppManager().setDefaultDeploymentId(deploymentIdentification);
        setDeploymentId(deploymentId);

        getAppManager().putStringPref("RESOLVESERVER", dto.get_resolveServer());
        getAppManager().putStringPref("UPDATESERVER", dto.get_updateServer());
        getAppManager().putStringPref("CNAMESPACE", dto.get_shortCnamespace());

        getAppManager().putStringPref("DEPLOYMENT-ID", dto.getDeploymentId());
        getAppManager().putStringPref("PROVISIONING_SERVER", dto.getProvisioningServer());
        getAppManager().putStringPref("DEFAULT_PROVISIONING_SERVER",
            dto.getProvisioningServer());
        getAppManager().putBooleanPref("PRIVATECLIENTREG",
            dto.isRegistrationActive());
        getAppManager().setPrivateClientReg(dto.isRegistrationActive());

        // Observers are told only when at least one is registered, and the changed mark is set
        // before notifyObservers is called.
        if (getAppManager().getObserver().countObservers() > 0)
        {
          getAppManager().getObserver().markChanged();
          getAppManager().getObserver().notifyObservers();
        }

        // Notifications held back until a home location exists are sent once, and the flag is
        // cleared so a later save does not send them again.
        if (PreferenceStore.getBoolean("DelayedNotificationEventPopulated", false))
        {
          populateDelayedNotifications();
          PreferenceStore.putBoolean("DelayedNotificationEventPopulated", false);
        }
        DebugLog.logWarn("resolve", dto.get_resolveServer());
        DebugLog.logWarn("update", dto.get_updateServer());
        DebugLog.logWarn("CNAMESPACE", dto.get_shortCnamespace());
        DebugLog.logWarn("DEPLOYMENT-ID", dto.getDeploymentId());

        NotificationController.getInstance().addTag("home_" + dto.getDeploymentId());

        // Starts an asynchronous fetch of global settings for the new deployment.
        getAppManager().fetchGlobalSettingsAsync();
      }
    }
  }

  // Sends the notification events that were kept until a home location was chosen
  private void populateDelayedNotifications()
  {
    // Each entry is keyed by an event key and holds a response key and a text, which are announced
    // with a listener that does nothing with the reply.
    HashMap<String, HashMap<String, String>> delayedNotifMap = NotificationController.getInstance()
        .getDelayedNotifications();
    for (String key : delayedNotifMap.keySet())
    {
      String responseKey = delayedNotifMap.get(key).get(NotificationController.KEY_RESPONSE);
      String text = delayedNotifMap.get(key).get(NotificationController.KEY_TEXT);
      ApiClient.getInstance().announceEvent(key, responseKey, text, new NoOpItemListener(this));
    }

    // The held notifications are cleared right after the announcements are started, without
    // waiting for replies.
    NotificationController.getInstance().clearDelayedNotifications();
  }

  public boolean isDeploymentChanged()
  {
    return deploymentChanged;
  }

  public void markDeploymentChanged()
  {
    deploymentChanged = true;
  }

  /**
   * Reads ISFIRSTTIME without changing it; checkFirstTime does the same.
   */
  public boolean isFirstTime()
  {
    boolean retValue = true;
    retValue = getAppManager().getBooleanPref("ISFIRSTTIME", true);
    return retValue;
  }

  /**
   * Returns true once: the first call with ISFIRSTTIME unset or true writes false, so every later
   * call returns false. consumeUpdateFirstTime and consumeHomeFirstTime follow the same pattern
   * with their own keys.
   */
  public boolean consumeFirstTime()
  {
    DebugLog.logDebug(this, "isFirstTime Called");
    boolean retValue = true;
    retValue = getAppManager().getBooleanPref("ISFIRSTTIME", true);

    if (retValue)
    {
      getAppManager().putBooleanPref("ISFIRSTTIME", false);
    }
    else
    {
      retValue = false;
    }
    return retValue;
  }

  public boolean consumeUpdateFirstTime()
  {
    boolean retValue = true;
    retValue = getAppManager().getBooleanPref("isFirstTimeUpdatate", true);
    if (retValue)
    {
      getAppManager().putBooleanPref("isFirstTimeUpdatate", false);
    }
    else
    {
      retValue = false;
    }
    return retValue;
  }

  public boolean checkFirstTime()
  {
    boolean retValue = true;
    retValue = getAppManager().getBooleanPref("ISFIRSTTIME", true);
    return retValue;
  }

  public boolean consumeHomeFirstTime()
  {
    boolean retValue = true;
    retValue = getAppManager().getBooleanPref("ISFIRSTTIMEHOME", true);
    if (retValue)
    {
      getAppManager().putBooleanPref("ISFIRSTTIMEHOME", false);
    }
    else
    {
      retValue = false;
    }
    return retValue;
  }

  public Bitmap getLocationFlag()
  {
    return getAppManager().getDefaultFlagBitmap();
  }

  public String getSelectedDeployment()
  {
    return getAppManager().getDefaultDeploymentId();
  }

  /**
   * Uses the appManager field directly, so it must be set.
   */
  public ArrayList<ExtraInfo> getLocationList()
  {
    return appManager.getCachedItems();
  }

  /**
   * Helper method that returns a string consisting of each passed string terminated by a newline
   * character.
   * 
   * @param lines the strings to join
   * @return A string with EOL after each line
   */
  protected static String joinLines(String[] lines)
  {
    // Each line is followed by a newline, including the last: {"a","b"} gives "a\nb\n", and an
    // empty array gives an empty string.
    String result = "";
    for (String line : lines)
    {
      result += line + "\n";
    }

    return result;
  }

  /**
   * Informs whether the user is currently logged-in
   * 
   * @return <code>true</code> if the user's details are available
   */
  public static boolean isLoggedIn()
  {
    return CallerIdSettings.getInstance().hasUserDetails();
  }

  /**
   * Returns true if the supplied name contains no letters and is longer than four characters
   * 
   * @param aContactName
   * @return
   */
  public static boolean isAlphaName(String aContactName)
  {
    // A null name starts as found, so the loop does not run and the final check short-circuits
    // before length is read, giving false. Examples: "12345" has no letter and length 5, giving
    // true; "1234" is too short and "12a45" holds a letter, both giving false.
    boolean foundChar = aContactName == null;
    for (int i = 0; !foundChar && i < aContactName.length(); i++)
    {
      foundChar = foundChar || Character.isLetter(aContactName.charAt(i));
    }

    foundChar = !foundChar && aContactName.length() > 4;
    return foundChar;
  }

  /**
   * Returns a flag indicating whether the user has the Skype application installed
   * 
   * @return {@code true} if Skype is installed
   */
  public static boolean isSkypeInstalled()
  {
    // Checks the same fixed package that callViaSkype launches; NameNotFoundException means it is
    // not installed.
    PackageManager pm = com.lanleto.util.AppManager.getContext().getPackageManager();
    boolean installed = false;
    try
    {
      pm.getPackageInfo("com.skype.raider", PackageManager.GET_ACTIVITIES);
      installed = true;
    }
    catch (PackageManager.NameNotFoundException e)
    {
      // not installed
    }

    return installed;
  }

  public boolean isFetching()
  {
    return fetching;
  }

  public void setFetching(boolean fetching)
  {
    this.fetching = fetching;
    DebugLog.logDebug(this, "setisfetchingFlags current state - " + fetching);
  }

  /**
   * Returns the global entry whose short cnamespace equals the current cname space, or null when
   * the namespace is empty, the list is missing or nothing matches.
   */
  public DTOGlobal getCurrentGlobal()
  {
    String cNamespace = getAppManager().getCnameSpace();
    DTOGlobal global = null;

    if (!TextUtils.isEmpty(cNamespace) && AppManager.getGlobalSettingsList() != null)
    {
      for (DTOGlobal current : AppManager.getGlobalSettingsList())
      {
        if (cNamespace.equals(current.get_shortCnamespace()))
        {
          global = current;
          break;
        }
      }
    }

    return global;
  }

  /**
   * getAppManager is called only to ensure the AppManager exists before the static connectivity
   * check.
   */
  public boolean checkConnectivity()
  {
    getAppManager();
    return AppManager.isNetworkConnected(getContext());
  }

  /**
   * Runs a hidden maintenance action chosen by a typed code; techCode must be non-null.
   */
  public void runTechCode(String techCode)
  {
    String code = techCode;
    // The code is upper-cased before hashing, so codes match regardless of case. It is compared
    // with fixed digests; only the first matching branch runs, and an unknown code does nothing
    // but the final debug log.
    String md5techcode = HashUtil.md5(code.toUpperCase());
    if (md5techcode.equals("5aa37e5a4ca5b2fab093ad3391f942b1"))
    {
      String pref = appManager.getStringPref("TECHPREF");
      // Any stored value other than "0" or empty, including null, counts as visible, so that case
      // hides the settings and ends the update; otherwise it shows them and begins the update.
      if (!"0".equals(pref) && !"".equals(pref))
      {
        appManager.putStringPref("TECHPREF", "0");
        getAppManager().endUpdate();
        Toast.makeText(getContext(), "Servers settings are now INvisible", Toast.LENGTH_SHORT).show();
      }
      else
      {
        appManager.putStringPref("TECHPREF", "1");
        getAppManager().beginUpdate();
        Toast.makeText(getContext(), "Servers settings are now visible", Toast.LENGTH_SHORT).show();
      }
    }
    else if (md5techcode.equals("5c3f48acb86cd2141ff68b882838d87c"))
    {
      long millis = System.currentTimeMillis();
      getAppManager().updateAndSaveData();
      Toast.makeText(getContext(), "Updating...\nPlease wait...", Toast.LENGTH_LONG).show();

    }
    else if (md5techcode.equals("6012c2b8b99f8bd652c69d54d7479d9a"))
    {
      getAppManager().refreshGlobalNetworkWithDialog();
      Toast.makeText(getContext(), "Updating resolvers list....\nPlease wait...", Toast.LENGTH_LONG).show();

    }
    else if (md5techcode.equals("3f16ab901642a08b09eed1579f382eb7"))
    {
      // Gathers diagnostics into a list dialog; version and package stay empty when the package
      // lookup fails.
      String version = "";
      String packageName = "";
      try
      {
        Context context = UIManager.getInstance().getContext().getApplicationContext();
        PackageManager manager = context.getPackageManager();
        PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
        packageName = context.getPackageName();
        version = info.versionName;
      }
      catch (PackageManager.NameNotFoundException e)
      {
        e.printStackTrace();
        DebugLog.logException(e);
      }

      // Coordinates stay 0.0 when no fine-accuracy provider is enabled or no fix is known; a null
      // provider from getBestProvider makes getLastKnownLocation throw, which the catch below
      // absorbs.
      double longitude = 0.0;
      double latitude = 0.0;
      try
      {
        Context context = getContext();
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        String bestProvider = locationManager.getBestProvider(criteria, true);

        Location location = locationManager.getLastKnownLocation(bestProvider);
        if (location != null)
        {
          latitude = location.getLatitude();
          longitude = location.getLongitude();
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
        DebugLog.logException(e);
      }

      // Built with the device default locale, so month names follow the device language.
      SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd,yyyy HH:mm");
      // Requires UpdateTimeStamp to hold epoch milliseconds as text. A missing value gives 0, and a
      // non-numeric value throws here, because this call is outside any try block.
      String updateTimeStamp = getAppManager().getStringPref("UpdateTimeStamp");
      long time = TextUtils.isEmpty(updateTimeStamp) ? 0 : Long.parseLong(updateTimeStamp);
      Date resultdate = new Date(time);

      TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
      String IMEI = manager.getDeviceId();

      // The same array is given to CopyInfoClickListener, so tapping a row works on the text
      // shown.
      String[] info = {
          "Version: " + version,
          "Group: " + appManager.getStringPref("APP_GROUP"),
          "DID: " + HashUtil.md5(IMEI),
          "OS: Android",
          "OS Version: " + Build.VERSION.SDK_INT,
          "IMEI: " + IMEI,
          "Last Update: " + dateFormat.format(resultdate),
          "Location: lat: " + latitude + "\nlong: " + longitude,
          "Location enabled: "
              + getAppManager().getBooleanPref("CheckBoxLocationPref", false),
          "Language: " + getAppManager().getIsoLanguage(),
          "Resolver: " + getAppManager().getResolveServer() + ":"
              + getAppManager().getResolvePort() + "/" + getAppManager().getResolveLocation(),
          "Update Server: " + getAppManager().getUpdateServer() + ":" + getAppManager().getPort()
              + "/" + getAppManager().getUpdateLocation(),
          "GCN Server: " + getAppManager().getStringPref("GLOBAL_NETWORK"),
          "Deployment ID: " + getAppManager().getStringPref("DEPLOYMENT-ID"),
          "Default cnamespace: " + getAppManager().getCnameSpace(),
          "Package: " + packageName,
          "NotifRegistred:" + NotificationController.getInstance().isRegistered(),
          "NotificationTags:" + NotificationController.getInstance().getTags(),
          "NotificationIDs:" + NotificationController.getInstance().getIds() };

      showListDialog("Dialer Information", info, new CopyInfoClickListener(this, info));
    }
    else if (md5techcode.equals("af31203bc20ceb765e52bcd48879a874"))
    {
      getAppManager().resetPreferences();
      Toast.makeText(getContext(), "Details Reseted", Toast.LENGTH_LONG).show();
    }
    else if (md5techcode.equals("18cdb5b5c88147f912631bb718377cec"))
    {
      // Toggles TCDEBUGTRUE and DebugLog together, so the stored preference and the live logging
      // switch stay in step.
      boolean techcodestate = appManager.getBooleanPref("TCDEBUGTRUE", false);

      if (!techcodestate)
      {
        appManager.putBooleanPref("TCDEBUGTRUE", true);
        DebugLog.setDebugEnabled(true);
        Toast.makeText(getContext(), "Debug logs enabled", Toast.LENGTH_LONG).show();
      }
      else
      {
        appManager.putBooleanPref("TCDEBUGTRUE", false);
        DebugLog.setDebugEnabled(false);
        Toast.makeText(getContext(), "Debug logs disabled", Toast.LENGTH_LONG).show();
      }
    }
    else if (md5techcode.equals("4fb40eacf0f32fb7c34095a34f52e064"))
    {
      DebugLog.zipLogFiles();
      Toast.makeText(getContext(), "Log files copied to SD card", Toast.LENGTH_SHORT).show();
    }
    else if (techCode.length() > 0 && md5techcode.equals("5aa7339731d0d842e35af22d8826f738"))
    {
      DebugLog.emailLogFiles(new String[] { "devteam@dialer.example" });
    }
    else if (md5techcode.equals("05f34460a9f1f9ab3b11adc65859f67e"))
    {
      DebugLog.logInfo(getClass().getName(), "Gotcha tech code for geo");
      Toast.makeText(currentActivity, "Attempting geo-ip flow check", Toast.LENGTH_SHORT).show();
      ApiClient.getInstance().requestLocation(new GeoDeploymentCallback(this));
    }
    else if (md5techcode.equals("a5789aba485a26e841109a12f769235c") && com.lanleto.util.AppManager.isDebuggable())
    {
      DebugLog.emailLogFiles(new String[] { "devteam@dialer.example" });
    }
    else if (md5techcode.equals("a4b9acf9ada196aa8dd4d6c48c30de60"))
    {
      Toast.makeText(
          currentActivity,
          "Lite registration state reset, will show again on next run / dialer return", Toast.LENGTH_SHORT).show();
      // Clearing GSRegShown lets the registration prompt appear again.
      PreferenceStore.putBooleanValue("GSRegShown", false);
    }
    else if (md5techcode.equals("3483e656fdc683285b68fd549d97d12a"))
    {
      try
      {
        File sd = getContext().getExternalFilesDir(null);

        // Copies the app database to the app's own folder on external storage, not the shared
        // root, only when it is writable. Any error is logged and reported.
        if (sd.canWrite())
        {
          // getExternalFilesDir can return null when external storage is not available; the
          // resulting exception is caught below and reported with the failure toast.
          String backupDBPath = "callmyname";
          File currentDB = getContext().getDatabasePath(backupDBPath);
          File backupDB = new File(sd, backupDBPath);

          if (currentDB.exists())
          {
            // transferFrom copies src.size() bytes from position 0; the finally block closes both
            // channels even when the copy fails.
            FileChannel src = new FileInputStream(currentDB).getChannel();
            FileChannel dst = null;
            try
            {
              dst = new FileOutputStream(backupDB).getChannel();
              dst.transferFrom(src, 0, src.size());
            }
            finally
            {
              src.close();
              if (dst != null)
              {
                dst.close();
              }
            }
          }
        }
      }
      catch (Exception e)
      {
        DebugLog.logException(e);
        Toast.makeText(getContext(), "Database backup failed", Toast.LENGTH_SHORT).show();
      }
    }
    else if (md5techcode.equals("865d47fe3ecade14a1180e959bbcc189"))
    {
      DebugLog.logDebug(this, "Reseting WebViewJSWrapper");
      WebViewJSWrapper.resetIfWebViewExists();
      Toast.makeText(currentActivity, "JS WebView cache cleared", Toast.LENGTH_SHORT).show();
    }
    else if (md5techcode.equals("0693e0a7e562a3f3119e00a94a8b81ac"))
    {
      DebugLog.logDebug(this, "Reoading WebViewJSWrapper");
      // Requires the current activity's layout to contain the JSWrapper view, since reload is
      // called on the result without a check.
      WebViewJSWrapper wrapper = (WebViewJSWrapper) currentActivity.findViewById(ViewIds.JSWrapper);
      wrapper.reload();
      Toast.makeText(currentActivity, "JS WebView reloaded", Toast.LENGTH_SHORT).show();
    }
    // Logs the digest of every code tried, whether it matched or not.
    DebugLog.logDebug(this, "md5techcode = " + md5techcode + " target - " + HashUtil.md5("TCCALLLOG"));
  }

  /**
   * Process state: 0 at start, 1 after markStateReady, 2 when forceRestart restarts. It is
   * volatile so a change made on one thread is seen by others.
   */
  private static volatile int state = 0;

  public static int getState()
  {
    return state;
  }

  /**
   * Restarts or ends the process, but only when state is not 0. With isRestart the main activity
   * is started in a new task before the exit. System.exit does not return, so any call that
   * returns at all returns false, meaning state was 0 and nothing happened.
   */
  public static boolean forceRestart(boolean isRestart)
  {
    boolean restarted = false;
    if (state != 0)
    {
      state = isRestart ? 2 : 0;
      Context context = Application.getContext();
      if (isRestart)
      {
        Intent i = new Intent(context, MainActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(i);
      }

      // The exit ends the process whether or not a restart activity was started.
      System.exit(-1);
      restarted = true;
    }

    return restarted;
  }

  public static void markStateReady()
  {
    DebugLog.logInfo("UIManager", "setState -" + state);
    state = 1;
  }

  public static boolean isStateReady()
  {
    return state == 1;
  }

  /**
   * The sign-out event is sent before the user details are cleared, and the logged tag is removed
   * last.
   */
  public static void signOut()
  {
    NotificationController.getInstance().sendEvent(NotificationType.SIGNOUT);
    CallerIdSettings settings = CallerIdSettings.getInstance();
    settings.clearUserDetails();

    NotificationController.getInstance().removeTag("logged");
  }

  /**
   * Gives every contact the same tags; an empty list changes nothing.
   */
  static void setSearchTags(List<DTOContact> contacts, String searchTags)
  {
    for (DTOContact contact : contacts)
    {
      contact.setSearchTags(searchTags);
    }
  }

  public void emulateApplicationExit(Activity aActivity)
  {
    DebugLog.logDebug(this, "UIManager.emulateApplicationExit()");

    // moveTaskToBack(true) sends the whole task to the background without finishing it; when it
    // fails, the home screen is started instead so the app still leaves the screen.
    boolean processed = aActivity.moveTaskToBack(true);
    DebugLog.logDebug(this, "UIManager.emulateApplicationExit() - moveTaskToBack: " + processed);
    if (!processed)
    {
      DebugLog.logWarn(this,
          "UIManager.emulateApplicationExit() - moveTaskToBack failed. Trying invoking the HOME activity");
      Intent intent = new Intent();
      intent.setAction(Intent.ACTION_MAIN);
      intent.addCategory(Intent.CATEGORY_HOME);
      aActivity.startActivity(intent);
    }

    MainActivity screen = getInstance().mainScreen;
  }

  /**
   * Posts pendingDeployment with error code 14; after dismissProgress the value posted is null.
   */
  public void selectCurrentDeployment()
  {
    postErrorText(pendingDeployment);
  }

}
