/*
 * Central controller for server endpoints, language selection, cached contacts and the global
 * deployment list, keeping most of its state in default shared preferences through the get/put
 * pref helpers. Construction loads the bundled JSON configuration and the endpoint preferences,
 * builds the language list, then picks a language and applies it. Network calls go through
 * ApiClient with this object as listener. A GCN response (request 16) stores the deployment list
 * and asks for the user's location (request 23), whose deployment id is then handed to the UI. An
 * update response (request 17) is merged into preferences and into the language and resource
 * caches by applyGlobalUpdate. checkForUpdate refreshes data at most once per calendar day and
 * decides whether to offer an app update dialog.
 */
package com.lanleto.logic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.lanleto.ArrayResources;
import com.lanleto.XmlRes;
import com.lanleto.DTO.AppConfig;
import com.lanleto.DTO.CachedImageDTO;
import com.lanleto.DTO.DTOContact;
import com.lanleto.DTO.DTOGlobal;
import com.lanleto.DTO.ExtraInfo;
import com.lanleto.DTO.LanguageInfo;
import com.lanleto.cache.ContactCache;
import com.lanleto.contacts.ContactXmlParser;
import com.lanleto.logic.contacts.DatabaseHelper;
import com.lanleto.logic.externalsources.impl.jswrapper.WebViewJSWrapper;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.logic.strings.StringLoader;
import com.lanleto.network.ApiClient;
import com.lanleto.network.ResponseListener;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.network.parser.GcnParser;
import com.lanleto.network.parser.GeolocationResult;
import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.ui.FacebookShareHelper;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.screens.SignInActivity;
import com.lanleto.util.PreferenceStore;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Responsible for managing the data of the application and its logic.
 * 
 */
public final class AppManager implements ResponseListener {

	/**
	 * Base URL for resolution. setResolvePort appends ":port" to it for any port other than 80 or
	 * empty, so the constructor assigns it before setting the port.
	 */
	private String resolveServer;
	/**
	 * Kept as text. "80" stands for both an explicit 80 and an empty preference.
	 */
	private String resolvePort = "80";
	private String resolveLocation = "android";
	private String updateServer ;
	private String updatePort = "80";
	private String updateLocation = "updates";
	/**
	 * Both namespace fields are read from the same CNAMESPACE preference in the constructor.
	 * cnameSpace is also the fallback for the default deployment id.
	 */
	private String cnameNamespace = null;
	private String cnameSpace = null;
	/**
	 * Read from DEPLOYMENT-ID, falling back to cnameSpace. It picks the provisioning settings in
	 * applyDeploymentSettings and stands in as the home deployment when none is set.
	 */
	private String defaultDeploymentId;
	private String homeDeploymentId;
	/**
	 * Taken from the GCN response tag, then overwritten by setDeploymentIfValid. The geolocation
	 * answer is ignored while this is null.
	 */
	private String deploymentId = null;
	private ContactCache cacheStore;
	/**
	 * Recent entries, loaded lazily by getContactGroups. exitApp saves them only if they were
	 * loaded during this run.
	 */
	private ArrayList<CachedImageDTO> contactGroups = null;
	private ArrayList<DTOContact> contacts = null;
	private boolean resolving = false;
	/**
	 * Set by checkForUpdate. While it is true, checkFirstTimeUpdate does nothing.
	 */
	public boolean updateRunning = false;
	private ContactXmlParser serverStore;
	private boolean inProgress;
	private String appLanguage;
	private boolean privateClientReg = true;
	/**
	 * Selectable languages built from the iso and name resource arrays, with one Hebrew code
	 * removed. getAppLanguage and the name lookups search this list, so it must be filled before
	 * they run.
	 */
	private ArrayList<PendingValues> languages;
	private String isoLanguage;

	/**
	 * Here we cache a list of global systems and their common parameters.
	 */
	private static ArrayList<DTOGlobal> globalSettingsList = null;
	/**
	 * Created on the first getDialog call and reused afterwards.
	 */
	private FacebookShareHelper dialog = null;
	private TrackingObservable observer;
	private boolean reloadRequired = false;

	public final void setReloadRequired(boolean b) {
		this.reloadRequired = b;
	}

	public final TrackingObservable getObserver() {
		return observer;
	}

	/**
	 * Order matters here. Configuration and endpoint preferences come first, loadLanguages must
	 * run before getAppLanguage, and the chosen iso is applied and its strings loaded last.
	 */
	public AppManager() {
		parseConfigurations();
		observer = new TrackingObservable(this);
		// The cache files are named recents.txt and favorites.txt.
		String recent = "recents";
		recent += ".txt";
		String favorites = "favorites";
		favorites += ".txt";
		cacheStore = new ContactCache(recent, favorites);
		resolveServer = getStringPrefOrDefault("RESOLVESERVER",
				"http://api.resolver.example");
		updateServer = getStringPrefOrDefault("UPDATESERVER",
				"http://updates.resolver.example");
		setResolvePort(getStringPrefOrDefault("RESOLVEPORT", ""));
		setUpdatePort(getStringPrefOrDefault("UPDATEPORT", ""));
		resolveLocation = getStringPrefOrDefault("RESOLVELOCATION",
				"android");
		updateLocation = getStringPrefOrDefault("UPDATELOCATION",
				"updates");
		cnameNamespace = getStringPrefOrDefault("CNAMESPACE", null);
		cnameSpace = getStringPrefOrDefault("CNAMESPACE", null);

		// When DEPLOYMENT-ID is unset, the CNAMESPACE value read just above becomes the default
		// deployment.
		defaultDeploymentId = getStringPrefOrDefault(
				"DEPLOYMENT-ID", cnameSpace);

		privateClientReg = getBooleanPref("PRIVATECLIENTREG", true);
		serverStore = new ContactXmlParser();

		loadLanguages();
		// appLanguage is still null at this point, so this call always resolves the language
		// afresh and caches the result.
		appLanguage = this.getAppLanguage(false,false);
		String languageIso;
		// LanguageCBPref true means follow the device language. Otherwise LanguageListPref holds
		// an index, as text, into the iso resource array.
		boolean isBasedOnDeviceLanguage = getBooleanPref("LanguageCBPref", false);
		if (isBasedOnDeviceLanguage) {
			languageIso = getAppLanguage(false, false);
		} else {

			String displayLanguageValue = getStringPref("LanguageListPref");

			String[] languageIsos = UIManager.getInstance().getContext()
					.getResources().getStringArray(ArrayResources.languageIsoListArray);

			// An empty or out-of-range index is rebuilt from the app language. For example, with
			// isos [en, fr, de] and app language fr, the stored index becomes "1". If the language
			// is not in the array, the loop ends at the array length and that value is stored, so
			// the next start rebuilds it again.
			if (displayLanguageValue == null || displayLanguageValue.equals("")
					|| (!com.lanleto.util.AppManager.isNullOrEmpty(displayLanguageValue)) && (Integer.parseInt(displayLanguageValue) >= languageIsos.length)) {
				int i;
				languageIso = getAppLanguage(false, false);

				for (i = 0; (i < languageIsos.length); i++) {
					if (languageIso.equals((languageIsos[i]))) {
						break;
					}
				}
				putStringPref("LanguageListPref", "" + i);
			} else {

				// A valid index maps directly, e.g. "2" with [en, fr, de] gives de.
				languageIso = languageIsos[Integer.parseInt(displayLanguageValue)];
			}

		}
		applyLanguage(languageIso);
		StringLoader.load(languageIso);
	}

	/**
	 * Reads the bundled JSON configuration with Gson and copies its values into the static fields
	 * of com.lanleto.util.AppConfig. The stream is closed in finally even when parsing throws; the
	 * exception then propagates and no field is updated. applyLanguage calls this again so the raw
	 * resource is reread under the new locale.
	 */
	private void parseConfigurations() {
		DebugLog.logDebug(this, "parseConfigurations() start");
		InputStream stream = Application.instance.getResources().openRawResource(
				XmlRes.configurations);
		Configurations configurations;
		try {
			configurations = new Gson().fromJson(
					new BufferedReader(new InputStreamReader(stream)), Configurations.class);
		} finally {
			try {
				stream.close();
			} catch (IOException e) {
				DebugLog.logException(e);
			}
		}
		com.lanleto.util.AppConfig.appDownloadUrl = configurations.getAppDownloadUrl();
		com.lanleto.util.AppConfig.appGroup = configurations.getAppGroup();
		com.lanleto.util.AppConfig.appUrl = configurations.getAppUrl();
		com.lanleto.util.AppConfig.facebookAppId = configurations.getFacebookAppId();
		com.lanleto.util.AppConfig.facebookIconUrl = configurations.getFacebookIconUrl();
		com.lanleto.util.AppConfig.localHelpUrl = configurations.getLocalHelpUrl();
		com.lanleto.util.AppConfig.localTCUrl = configurations.getLocalTCUrl();
		com.lanleto.util.AppConfig.signupTCUrl = configurations.getSignupTCUrl();
		com.lanleto.util.AppConfig.externalSourceUrl = configurations.getExternalSourceURL();
		DebugLog.logDebug(this, "parseConfigurations() end");
	}

	/**
	 * Returns true only once. The first read of ShowHelpNext (default true) that comes back true
	 * also clears it, so later calls return false until applyGlobalUpdate or resetPreferences sets
	 * it again.
	 */
	public final boolean consumeShowHelpNext() {
		boolean value = getBooleanPref("ShowHelpNext", true);
		DebugLog.logError("in showhelpscreen", "shownexthelp = " + value);
		if (value) {
			putBooleanPref("ShowHelpNext", false);
		}
		return value;
	}

	/**
	 * The local ShowTCNext flag is cleared before the server is asked to record the confirmation,
	 * and nothing here restores it if that request fails.
	 */
	public final void dismissTermsAndConditions() {
		putBooleanPref("ShowTCNext", false);
		ApiClient.getInstance().confirmTerms(this);
		
	}

	public final boolean isResolving() {
		return resolving;
	}

	public final void clearResolving() {
		resolving = false;
	}

	/**
	 * @return the FacebookShareHelper.
	 */
	public final FacebookShareHelper getDialog() {
		// Lazy creation needs the UIManager context to be an Activity; the cast throws otherwise.
		if (this.dialog == null) {
			this.dialog = new FacebookShareHelper((Activity) UIManager.getInstance()
					.getContext());
		}
		return this.dialog;
	}

	public final String getResolveLocation() {
		return resolveLocation;
	}

	public final String getUpdateLocation() {
		return updateLocation;
	}


	public final void setResolvePort(final String port) {
		if (port.equals("80") || port.equals("")) {
			this.resolvePort = "80";
		} else {

			if (!port.equals("")) {
				this.resolvePort = port;
				this.resolveServer = this.resolveServer + ":" + port;
			}
		}

	}

	/**
	 * Unlike setResolvePort, the port is only stored here and updateServer is left as it is.
	 */
	public final void setUpdatePort(final String port) {
		if (port.equals("80") || port.equals("")) {
			this.updatePort = "80";
		} else {

			if (!port.equals("")) {
				this.updatePort = port;
			}

		}
	}

	public final String getResolvePort() {
		return this.resolvePort;
	}

	/**
	 * Returns the update port, not the resolve port.
	 */
	public final String getPort() {
		return this.updatePort;
	}

	public final void setResolveLocation(final String newLocation) {
		resolveLocation = newLocation;
	}

	public final void setUpdateLocation(final String newLocation) {
		updateLocation = newLocation;
	}

	public final String getResolveServer() {
		return resolveServer;
	}

	public final String getUpdateServer() {
		return updateServer;
	}
	

	public final String getCnameSpace() {
		return cnameSpace;
	}

	public final void setCnameSpace(String cs) {
		this.cnameSpace = cs;
	}

	public final void setHomeDeploymentId(String homeDeploymentId) {
		this.homeDeploymentId = homeDeploymentId;
	}

	public final String getHomeDeploymentId() {
		// An unset or empty home id is replaced by the default and written back to the field, so a
		// later setDefaultDeploymentId no longer changes it.
		if (homeDeploymentId == null
				|| (homeDeploymentId != null && homeDeploymentId.equals(""))) {
			homeDeploymentId = defaultDeploymentId;
		}
		return homeDeploymentId;
	}

	public final String getDefaultDeploymentId() {
		return defaultDeploymentId;
	}

	public final void setDefaultDeploymentId(String defaultDeploymentId) {
		this.defaultDeploymentId = defaultDeploymentId;
	}

	public final void setResolveServer(final String newServer) {
		resolveServer = newServer;
	}

	public final String getCnameNamespace() {
		return cnameNamespace;
	}

	public final void setUpdateServer(final String newServer) {
		updateServer = newServer;
	}

	public final void setCnameNamespace(final String newNamespace) {
		cnameNamespace = newNamespace;
	}

	public final ArrayList<ExtraInfo> getCachedItems() {
		// Reads the extra-resource list from the cache on each call. applyGlobalUpdate writes the
		// same list.
		return cacheStore.loadResources();
	}



	/**
	 * Called on application exit to cleanup resources.
	 */
	public final void exitApp() {
		// The database and image caches are closed before the recent list is saved and the
		// analytics session is ended. System.exit(0) at the end terminates the process, so nothing
		// queued after it runs.
		DatabaseHelper.getInstance().close();
		RemoteImageManager.getInstance().clear();

		DebugLog.logAppClosed();

		if (cacheStore != null) {

			// Recents are written only if getContactGroups loaded them during this run; otherwise
			// the file is left untouched.
			if (contactGroups != null) {
				cacheStore.saveRecent(contactGroups);
			}

		}

		AnalyticsManager.getInstance().endSession();
		Log.d("", "App exited gracefully");
		System.exit(0);
	}

	public final void checkFirstTimeUpdate() {

		// Each call made while no update check is running starts a new LocationWaitTask thread.
		if (!updateRunning) {
			DebugLog.logWarn(this, "inside update ver's IF");

			// The first-update text is shown only when the UI's first-time update flag is consumed
			// and ISFIRSTTIME is still true. In every other case FirstGCNUpdateDone is set, which
			// ends the polling loop in getDefaultFlagBitmap.
			if ((UIManager.getInstance().consumeUpdateFirstTime())
					&& (getBooleanPref("ISFIRSTTIME", true) == true)) {

				UIManager manager = UIManager.getInstance();
				StringCache.get(StringKey.LOADING);
				manager.postErrorText(
						StringCache.get(StringKey.FIRSTUPDATEMESSAGE));
			} else {
				putBooleanPref("FirstGCNUpdateDone", true);
			}

			new Thread(new LocationWaitTask(this)).start();

		}

	}

	/**
	 * Linear search of the cached language list. Returns the download URL of the first entry whose
	 * language equals the argument, or null when none matches or the list is empty.
	 */
	public final String findCacheValue(final String language) {

		String result = null;
		ArrayList<LanguageInfo> currentLanguages = cacheStore.loadLanguages();
		for (int i = 0; i < currentLanguages.size(); i++) {
			LanguageInfo c = currentLanguages.get(i);
			if (c.getLanguage().equals(language)) {
				result = c.getDownloadUrl();
				break;
			}
		}
		return result;
	}

	/**
	 * Requests the update data from the server and resets the web view
	 * wrapper.
	 */
	public final void updateAndSaveData() {

		DebugLog.logWarn(this, "updateAndSaveData");
		ApiClient.getInstance().checkForUpdates(this);
		DebugLog.logDebug(this,"Reseting WebViewJSWrapper");
		WebViewJSWrapper.resetIfWebViewExists();
	}


	/**
	 * Merges the server update into preferences and the caches. The timestamp is stored first even
	 * for a null update, which is how onFailure records an attempt. A non-null update branches on
	 * the first-run flag and stores the offer fields that checkForUpdate reads. It then raises the
	 * help, terms and rich-text flags when their versions change, and merges the language and
	 * extra-resource lists with the cache.
	 */
	private void applyGlobalUpdate(AppConfig update, long responseTime) {
		UIManager manager = UIManager.getInstance();

		putStringPref("UpdateTimeStamp", "" + responseTime);
		if (update != null) {
			putStringPref("GLOBAL_NETWORK", update.getAppVersion());
			putStringPref("DEFAULT_GLOBAL_NETWORK",
					update.getAppVersion());

			DebugLog.logError("GLOBAL LINK", update.getAppVersion());
			DebugLog.logError("GLOBAL Version", update.getLastSync());

			// On first run the global list is fetched from the service URL. Otherwise a changed
			// last-sync version reloads the globals, and an unchanged one opens sign-in if it was
			// never shown.
			if (UIManager.getInstance().consumeFirstTime()) {
				putStringPref("WasSignInShown", "YES");

				String global_url = update.getServiceUrl();
				ApiClient.getInstance().fetchGlobal(this, global_url);
			} else {
				{
					// getLastGlobalVersion returns a Float that unboxes here, so the test is
					// numeric: "2.0" and "2.00" count as equal, and an unparsable value throws
					// NumberFormatException.
					if (Float.parseFloat(update.getLastSync())!= getLastGlobalVersion()) {
						manager.reloadGlobals();
					} else if (getStringPrefOrDefault(
							"WasSignInShown", "NO").equals("NO")) {
						Intent i = new Intent(UIManager.getInstance()
								.getContext(), SignInActivity.class);
						UIManager.getInstance().getContext().startActivity(i);
					}

				}

			}
			// updating settings
			putStringPref(
					"com.lanleto.consts.lastGlobalUpdateVerOLD",
					getStringPrefOrDefault("com.lanleto.consts.lastGlobalUpdateVer",
							""));
			// The previous version is copied to the OLD key first, so the GCN analytics events can
			// report both old and new versions.
			putStringPref("com.lanleto.consts.lastGlobalUpdateVer", update.getLastSync()
					.toString());

			// These four keys are the ones checkForUpdate reads as the offered version,
			// description, download URL and priority.
			putStringPref("UpdateVersion",
					update.getCountryCode());
			putStringPref("UpdateDiscription",
					update.getUserToken());
			putStringPref("UpdateDownloadUrl",
					update.getDeviceId());
			putStringPref("UpdatePriority",
					update.getLanguageCode());

			// updating help
			String helpVersion = getStringPrefOrDefault(
					"HelpVersion", "1.01");
			// "1.01" acts as the no-version value. A new help version is taken only if it differs
			// from the stored one and is not "1.01". E.g. stored 1.01 and received 1.02 stores
			// 1.02 and sets ShowHelpNext from isShowHelp, while received 1.01 changes nothing.
			String newHelpVersion = update.getHelpText();
			if ((!newHelpVersion.equals(helpVersion))
					&& (!newHelpVersion.equals("1.01"))) {

				putStringPref("HelpVersion", newHelpVersion);
				putBooleanPref("ShowHelpNext",
						update.isShowHelp());

			}
			// updating terms and conditions
			String termVersion = getStringPrefOrDefault(
					"TCVersion", "1.01");
			// Same rule as for help, applied to the terms version and ShowTCNext.
			String newTermVersion = update.getTermsText();
			if ((!termVersion.equals(newTermVersion))
					&& (!newTermVersion.equals("1.01"))) {

				putStringPref("TCVersion", newTermVersion);
				putBooleanPref("ShowTCNext",
						update.isShowTerms());

			}

			// updating reacttext
			String reachTextVersion = getStringPrefOrDefault(
					"ReachTextVersion", "1.01");
			String newReachTextVersion = update.getRichTextAccessMode();
			// Rich text has no "1.01" check. Any difference, including a change back to "1.01", is
			// stored together with ReachTextOnline.
			if (!reachTextVersion.equals(newReachTextVersion)) {

				putStringPref("ReachTextVersion",
						newReachTextVersion);
				putBooleanPref("ReachTextOnline",
						update.isBrowserOnline());

			}

			// Start updating langugages

			ArrayList<LanguageInfo> currentLanguages = cacheStore
					.loadLanguages();

			// Each cached language that also appears in the response is kept if the versions match
			// and replaced by the response entry if not. Cached languages missing from the
			// response are dropped, and response languages not yet present are appended. E.g.
			// cache [en 1, fr 2] and response [en 2, de 1] give [en 2, de 1].
			ArrayList<LanguageInfo> newLanguages = update.getLanguageInfos();
			if (newLanguages != null) {

				ArrayList<LanguageInfo> totalLanguages = new ArrayList<LanguageInfo>();

				// we should search for every "current" language and look for
				// a correspond language in the response
				if (currentLanguages.size() == 0) {
					for (int i = 0; i < newLanguages.size(); i++) {
						LanguageInfo dtoLanguage = (LanguageInfo) newLanguages
								.get(i);

						if (!dtoLanguage.getVersion().equals("1.01")) {

							totalLanguages.add(dtoLanguage);
						}
					}

				} else {
					for (int i = 0; i < currentLanguages.size(); i++) {
						LanguageInfo currentLanguage = (LanguageInfo) currentLanguages
								.get(i);
						String currentValue = currentLanguage.getLanguage();
						for (int j = 0; j < newLanguages.size(); j++) {
							LanguageInfo dtoLanguage = (LanguageInfo) newLanguages
									.get(j);
							String dtoValue = dtoLanguage.getLanguage();

							if (((currentValue.equals(dtoValue)))) {
								if (!currentLanguage.getVersion().equals(
										dtoLanguage.getVersion())) {
									totalLanguages.add(dtoLanguage);
								} else {
									totalLanguages.add(currentLanguage);
								}
								break;

							}
						}

					}

					// now we will add the languages of the response that are
					// still missing
					for (int i = 0; i < newLanguages.size(); i++) {
						LanguageInfo dtoLanguage = (LanguageInfo) newLanguages
								.get(i);
						String dtoValue = dtoLanguage.getLanguage();
						// The flag starts true and is cleared when the language is already in the
						// result. Only entries still true are appended, so a response language is
						// never added twice.
						boolean found = true;
						for (int z = 0; z < totalLanguages.size(); z++) {
							String currentValue = ((LanguageInfo) totalLanguages
									.get(z)).getLanguage();

							if (((currentValue.equals(dtoValue)))) {
								found = false;
								break;

							}
						}
						if (found)
							totalLanguages.add(dtoLanguage);

					}
				}

				// The header settings are checked only when the response carries a language list.
				// Versions are compared as floats, so "1.0" and "1" count as equal, and the stored
				// icon version defaults to "-1". fbIconUrl is written only when the two differ.
				if (update.getSettings().getHeader() != null) {

					DebugLog.logError(
							"UPDATE FACEBOOK LINK",
							" a" + update.getSettings().getHeader().getDownloadUrl());
					float currentVer;
					SharedPreferences pref = PreferenceManager
							.getDefaultSharedPreferences(UIManager.getInstance()
									.getContext().getApplicationContext());
					String v = pref.getString("com.lanleto.consts.fbIconVer", "-1");

					currentVer = Float.parseFloat(v);
					float newVer = Float.parseFloat(update.getSettings().getHeader().getVersion());
					if (!(currentVer == newVer))

						putStringPref("com.lanleto.consts.fbIconUrl",
								update.getSettings().getHeader().getDownloadUrl());
				}

				update.getCountryCode();

				// An empty merge result leaves the cached languages as they were instead of
				// clearing them.
				if (totalLanguages.size() > 0)
					cacheStore.saveLanguages(totalLanguages);

			}

			// Start updating extra resources

			ArrayList<ExtraInfo> currentResources = cacheStore
					.loadResources();

			// Extra resources follow the same merge as languages, keyed by id instead of language
			// code.
			ArrayList<ExtraInfo> newResources = update.getExtraInfos();
			if (newResources != null) {

				ArrayList<ExtraInfo> totalResources = new ArrayList<ExtraInfo>();

				// we should search for every "current" resource and look for a
				// correspond resource in the response
				if (currentResources.size() == 0) {
					for (int i = 0; i < newResources.size(); i++) {
						ExtraInfo dtoResource = (ExtraInfo) newResources
								.get(i);

						if (!dtoResource.getVersion().equals("1.01")) {

							totalResources.add(dtoResource);
						}
					}

				} else {
					for (int i = 0; i < currentResources.size(); i++) {
						ExtraInfo currentResource = (ExtraInfo) currentResources
								.get(i);
						String currentValue = currentResource.getId();
						for (int j = 0; j < newResources.size(); j++) {
							ExtraInfo dtoResource = (ExtraInfo) newResources
									.get(j);
							String dtoValue = dtoResource.getId();

							if (((currentValue.equals(dtoValue)))) {
								if (!currentResource.getVersion().equals(
										dtoResource.getVersion())) {
									totalResources.add(dtoResource);
								} else {
									totalResources.add(currentResource);
								}
								break;

							}
						}

					}

					// now we will add the resources of the response that are
					// still missing
					for (int i = 0; i < newResources.size(); i++) {
						ExtraInfo dtoResource = (ExtraInfo) newResources
								.get(i);
						String dtoValue = dtoResource.getId();
						boolean found = true;
						for (int z = 0; z < totalResources.size(); z++) {
							String currentValue = ((ExtraInfo) totalResources
									.get(z)).getId();

							if (((currentValue.equals(dtoValue)))) {
								found = false;
								break;

							}
						}
						if (found)
							totalResources.add(dtoResource);

					}
				}

				// As with languages, an empty result keeps the old cache.
				if (totalResources.size() > 0)
					cacheStore.saveResources(totalResources);
			}
		}

		// This runs whether or not the update was null. consumeFirstTime is queried again here
		// after the non-null branch may already have consumed it, and for a null update this is
		// the only place it is asked.
		if ((UIManager.getInstance().consumeFirstTime() == true)) {
			ApiClient.getInstance().fetchGlobal(this, " ");

		} 

	}

	

	/**
	 * Reads the last stored global version, defaulting to "1.00", the value resetPreferences
	 * writes. A non-numeric stored value throws NumberFormatException.
	 */
	private static Float getLastGlobalVersion() {
		float currentVer;
		SharedPreferences pref = PreferenceManager
				.getDefaultSharedPreferences(UIManager.getInstance()
						.getContext().getApplicationContext());

		String lastVersion = pref.getString("com.lanleto.consts.lastGlobalUpdateVer",
				"1.00");
		currentVer = Float.parseFloat(lastVersion);
		return currentVer;
	}

	/**
	 * Checks if there was an update and all the other performed stage what
	 * should be done before and after change
	 */
	public final void checkForUpdate() {
		updateRunning = true;
		DebugLog.logDebug(this, "UUU in update");
		String targetVersion = getStringPref("UpdateVersion");
		long currentTimestamp = System.currentTimeMillis();

		boolean dayChanged = false;
		boolean performUpdate;

		DebugLog.logInfo(this, "updates target version =" + targetVersion);

		// An empty timestamp means no check was recorded, which counts as a new day.
		String lastUpdate = getStringPref("UpdateTimeStamp");
		long oldTimestamp = -1;

		if (lastUpdate != null && !lastUpdate.equals("")) {
			oldTimestamp = Long.parseLong(lastUpdate);
		} 

		// calculate if the current timestamp is from a later day than the
		// last timestamp
		if (oldTimestamp != -1) {
			Date currDate = new Date(currentTimestamp);
			Date lastDate = new Date(oldTimestamp);

			Calendar c1 = Calendar.getInstance();
			c1.setTime(currDate);

			Calendar c2 = Calendar.getInstance();
			c2.setTime(lastDate);

			int currDay = c1.get(Calendar.DATE);
			int currMonth = c1.get(Calendar.MONTH);
			int currYear = c1.get(Calendar.YEAR);

			int lastUpdateDay = c2.get(Calendar.DATE);
			int lastUpdateMonth = c2.get(Calendar.MONTH);
			int lastUpdateYear = c2.get(Calendar.YEAR);

			DebugLog.logDebug(this, "current day" + currDay
					+ " last update made " + lastUpdateDay);
			// Compares calendar fields in local time. E.g. last 31 Jan and now 1 Feb of the same
			// year: the day test fails but the month test passes, so dayChanged is true. The same
			// date, or a current time earlier than the stored one, leaves it false.
			if ((currDay > lastUpdateDay) && (currMonth == lastUpdateMonth)
					&& (currYear == lastUpdateYear)) {
				dayChanged = true;
			} else if ((currMonth > lastUpdateMonth)
					&& (currYear == lastUpdateYear)) {
				dayChanged = true;
			} else if (currYear > lastUpdateYear) {
				dayChanged = true;
			}

		} else {
			dayChanged = true;
		}

		
		
		// With no pending offer, only a new day triggers a data refresh.
		if (targetVersion.equals("")) {
			if (dayChanged) {
				DebugLog.logDebug(this, "doing update part 1");
				updateAndSaveData();
			}
		} else {

			// return 1 if version1 is greater then version 2
			// return -1 if version1 is smaller then version 2
			// return 0 if version1 is the same version 2
			performUpdate = false;
			Context context = UIManager.getInstance().getContext();
			PackageManager manager = context.getPackageManager();

			try {
				PackageInfo inf = manager.getPackageInfo(UIManager.getInstance()
						.getContext().getPackageName(),
						PackageManager.GET_META_DATA);
				String serverVersion = inf.versionName;
				new VersionComparator(this);
				try {
					// Per these cases, only 1 (target newer than the installed versionName) leads
					// to an offer. Any other result, or an IllegalArgumentException, leaves
					// performUpdate false, and clearUpdateInfo then clears the offer.
					switch (VersionComparator.compareVersions(targetVersion, serverVersion)) {
					case -1:
						performUpdate = false;
						DebugLog.logDebug(this,
								"update - target version is lower then current version");
						break;
					case 1:
						performUpdate = true;
						DebugLog.logDebug(this,
								"update - target version is greater then current version");

						break;
					case 0:
						performUpdate = false;
						DebugLog.logDebug(this,
								"update - target version is the same as the current version");

						break;

					}
				} catch (IllegalArgumentException ex) {
					DebugLog.logErrorWithTrace(
							this,
							"update - failed to compare versions. one of the versions contains illagel argument",
							ex);
				}

				// next part do we need to updte or not
				if (!performUpdate) {
					clearUpdateInfo();
				} else {

					UIManager ui = UIManager.getInstance();

					// The priority decides the dialog. NORMAL gives a confirm dialog, and URGENT
					// or OBLIGATORY give a non-cancelable one. Any other value shows nothing.
					String value = getStringPref("UpdatePriority");

					String description = getStringPref("UpdateDiscription");
					String url = getStringPref("UpdateDownloadUrl");

					TelephonyManager tm = (TelephonyManager) context
							.getSystemService(Context.TELEPHONY_SERVICE);
					String imei = tm.getDeviceId();
					String mcc = "";
					String mnc = "";
					String networkOperator = tm.getNetworkOperator();

					// The operator string is MCC followed by MNC, so "310260" gives mcc 310 and
					// mnc 260. Strings of three characters or fewer leave both empty.
					try {
						if (networkOperator != null) {
							if (networkOperator.length() > 3) {
								mcc = networkOperator.substring(0, 3);
								mnc = networkOperator.substring(3);
							}
						}
					} catch (Exception e) {

						mnc = "";
					}
					String ttt = url + "?" + "client-id=IMEI-" + imei + "&"
							+ "mcc=" + mcc + "&" + "mnc=" + mnc;

					if (value.equals("NORMAL")) {

						UpdateAcceptListener clickListener = new UpdateAcceptListener(this,ttt);

						UpdateIgnoreListener clickListener2 = new UpdateIgnoreListener(this);

						String description1 = StringCache.get(StringKey.UPDATETEXTNORMAL) + "\n"
								+ description;

						String title = StringCache.get(StringKey.UPDATETITLE);
						String yesButton = StringCache.get(StringKey.UPDATEYESBTN);
						String noButton = StringCache.get(StringKey.UPDATENOBTN);

						ui.showConfirmDialog(title, description1, yesButton,
								noButton, clickListener, clickListener2);

						if (getStringPrefOrDefault("WasSignInShown",
								"NO").equals("NO")) {

						}
					} else if (value.equals("URGENT")
							|| value.equals("OBLIGATORY")) {
						UpdateRetryListener clickListener = new UpdateRetryListener(
								this, ttt);
						CancelClickListener clickListener2 = new CancelClickListener(
								this);

						if (getStringPrefOrDefault(
								"WasSignInShown",
								"NO").equals("NO")) {

						}
						String description1 = StringCache.get(StringKey.UPDATETEXTMENDATORY) + "\n"
								+ description;

						final String title = StringCache.get(StringKey.UPDATETITLE);
						String yesButton = StringCache.get(StringKey.UPDATEYESBTN);
						String noButton = StringCache.get(StringKey.UPDATENOBTN);

						// Any progress dialog is dismissed first. setCancelable(false) blocks
						// dismissal with the back button, and key events go to SearchKeyListener.
						UIManager.getInstance().dismissProgress();
						AlertDialog.Builder builder = new AlertDialog.Builder(
								UIManager.getInstance().getContext());
						builder.setTitle(title)
								.setMessage(description1).setCancelable(false)
								.setPositiveButton(yesButton, clickListener)
								.setNegativeButton(noButton, clickListener2);
						AlertDialog alert = builder.create();
						alert.setOnKeyListener(new SearchKeyListener(this));

						alert.show();

					}

				}

			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				DebugLog.logException(e);
			}

			// A new day refreshes data even when an offer is pending.
			if (dayChanged) {
				updateAndSaveData();
			}

		}
		
		// Runs at the end of every path through the check, including after a
		// NameNotFoundException.
		UIManager.getInstance().checkFirstTime();
		DebugLog.logDebug(this, "UUU in update - done");
	}

	/**
	 * Records the current time as the last check, so a later checkForUpdate on the same day skips
	 * the refresh. It also empties the four offer keys, so targetVersion reads as empty next time.
	 */
	final void clearUpdateInfo() {
		// remember when the check was made and drop the pending update

		putStringPref("UpdateTimeStamp",
				"" + System.currentTimeMillis());
		putStringPref("UpdateVersion", "");
		putStringPref("UpdateDiscription", "");
		putStringPref("UpdateDownloadUrl", "");
		putStringPref("UpdatePriority", "");

	}

	// opens the update download link, adding a scheme when it has none
	static void openDownloadUrl(String url) {
		String lowerCaseUrl = url.toLowerCase();
		Uri uri = Uri.parse(!lowerCaseUrl.startsWith("http://")
				&& !lowerCaseUrl.startsWith("https://") ? "http://" + url : url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		intent.putExtra("command_type", "download");
		((Activity) UIManager.getInstance().getContext()).startActivityForResult(intent, 0);
	}


	public final ArrayList<DTOContact> getContacts() {

		// Loaded once from the favorites cache. saveContacts writes to the cache without resetting
		// this list.
		if (contacts == null) {

			contacts = cacheStore.loadFavorites();

		} 

		return contacts;
	}


	public final ArrayList<CachedImageDTO> getContactGroups() {

		if (contactGroups == null) {

			contactGroups = cacheStore.loadRecent();
		} 

		return contactGroups;
	}

	public final void markResolving() {
		resolving = true;

	}

	public final void beginUpdate() {
		this.inProgress = true;
	}

	public final void endUpdate() {
		this.inProgress = false;
	}

	/**
	 * @param key
	 *            - key of a preference to check for
	 * @return the value associated with the requested key in the application
	 *         preferences If no preference found with this key the method
	 *         returns an empty string
	 */
	public final String getStringPref(final String key) {
		// A missing key and any exception both give "", so callers cannot tell an empty stored
		// value from a failure.
		String result = "";
		try {
			
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(UIManager.getInstance()
							.getContext().getApplicationContext());

			result = pref.getString(key, "");

			DebugLog.logDebug(this, "getPreference \"" + (key == null ? "null" : key) + "\" (String) = " + result);

		} catch (Exception ex) {

			DebugLog.logErrorWithTrace(this, ex.toString(), ex);
			result = "";
		}

		return result;
	}

	/**
	 * @param key
	 *            - key of a preference to check for
	 * @param defaultValue
	 *            - a default value to be used if the preference is not found
	 * @return the value associated with the requested key in the application
	 *         preferences, the default value if none is found, or false if
	 *         reading fails
	 */
	public final boolean getBooleanPref(final String key, boolean defaultValue) {
		// On an exception the result is false regardless of defaultValue.
		boolean result = false;
		try {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(UIManager.getInstance().getContext().getApplicationContext());

			
			result = pref.getBoolean(key, defaultValue);
			DebugLog.logVerbose(getClass().getName(), "getBooleanPreference = " + result);
		} catch (Exception ex) {

			DebugLog.logErrorWithTrace("prefs", ex.toString(), ex);
			result = false;
		}
		return result;
	}

	/**
	 * @param key
	 *            - key of a preference to check for
	 * @param defaultValue
	 *            - a default value to be used if the preference is not found
	 * @return the preferences value associated to the provided key, or the
	 *         default value provided
	 */
	public final String getStringPrefOrDefault(final String key,
			final String defaultValue) {
		// Starting at defaultValue means an exception also yields the default. null is an accepted
		// default here, as the constructor relies on.
		String result = defaultValue;

		try {
			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(UIManager.getInstance().getContext().getApplicationContext());

			result = pref.getString(key, defaultValue);

		} catch (Exception ex) {

			DebugLog.logErrorWithTrace(this, ex.toString(), ex);
		}
		return result;
	}

	/**
	 * Save preference to application's preferences under specified key
	 * 
	 * @param key
	 *            - preference key
	 * @param value
	 *            - value to save
	 */
	public final void putStringPref(final String key, final String value) {
		// commit() writes synchronously, so the value is persisted when this returns; failures are
		// only logged.
		try {
			PreferenceManager
					.getDefaultSharedPreferences(
							UIManager.getInstance().getContext().getApplicationContext())
					.edit()
					.putString(key, value).commit();

		} catch (Exception ex) {

			DebugLog.logErrorWithTrace(this, ex.toString(), ex);
		}
	}

	/**
	 * Save preference to application's preferences under specified key
	 * 
	 * @param key
	 *            - preference key
	 * @param value
	 *            - value to save
	 */
	public final void putBooleanPref(final String key, final boolean value) {
		try {
			PreferenceManager
					.getDefaultSharedPreferences(UIManager.getInstance().getContext().getApplicationContext())
					.edit().putBoolean(key, value).commit();
		} catch (Exception ex) {

			DebugLog.logErrorWithTrace(this, ex.toString(), ex);
		}
	}

	/**
	 * Renames each language by finding its iso in the iso array and taking the name at the same
	 * index. applyLanguage calls this after a locale change, so the names come from the new
	 * resources.
	 */
	private void refreshLanguageNames() {

		String[] languageIsos = UIManager.getInstance().getContext()
				.getResources().getStringArray(ArrayResources.languageIsoListArray);
		String[] languageNames = UIManager.getInstance().getContext()
				.getResources().getStringArray(ArrayResources.languageListArray);

		for (int i = 0; i < languages.size(); i++) {
			String languageIso = languages.get(i).getIso();

			for (int j = 0; j < languageIsos.length; j++) {
				if (languageIso.equals(languageIsos[j])) {
					languages.get(i).setName(languageNames[j]);
				}
			}

		}
	}

	/**
	 * Builds one entry per iso with the name at the same index, so both arrays must be equally
	 * long. The Hebrew de-duplication runs only when the list size equals the length of the names
	 * array.
	 */
	private void loadLanguages() {
		languages = new ArrayList<PendingValues>();

		String[] languageIsos = UIManager.getInstance().getContext()
				.getResources().getStringArray(ArrayResources.languageIsoListArray);
		String[] languageNames = UIManager.getInstance().getContext()
				.getResources().getStringArray(ArrayResources.languageListArray);

		for (int i = 0; i < languageIsos.length; i++) {
			PendingValues language = new PendingValues(this);

			language.setIso(languageIsos[i]);
			language.setName(languageNames[i]);
			languages.add(language);

		}

		if (languages.size() == languageNames.length) {

			Locale[] list = Locale.getAvailableLocales();

			boolean heLocalExist = false;
			boolean iwLocalExist = false;
			for (int i = 0; i < list.length; i++) {
				if (list[i].getLanguage().equalsIgnoreCase("he")) {
					heLocalExist = true;

				}

				if (list[i].getLanguage().equalsIgnoreCase("iw")) {
					iwLocalExist = true;

				}
			}

			// If the device has a he locale, or neither he nor iw, the first iw entry is removed.
			// If only iw exists, the first he entry is removed. At most one entry is removed.
			if (heLocalExist || (heLocalExist == false && iwLocalExist == false)) {

				// delete old Hebrew
				boolean found = false;
				for (int i = 0; ((i < languages.size()) && (!found)); i++) {
					String lang = languages.get(i).getIso();
					if (lang.equalsIgnoreCase("iw")) {

						languages.remove(i);
						found = true;
					}
				}

			}

			else if (iwLocalExist) {
				// the device only knows the old Hebrew code, delete the new one
				boolean found = false;
				for (int i = 0; ((i < languages.size()) && (!found)); i++) {
					String lang = languages.get(i).getIso();
					if (lang.equalsIgnoreCase("he")) {

						languages.remove(i);
						found = true;
					}
				}
			}
		}

	}

	/**
	 * @return the privateClientReg
	 */
	public final boolean isPrivateClientReg() {
		return privateClientReg;
	}

	/**
	 * @param privateClientReg
	 *            the privateClientReg to set
	 */
	public final void setPrivateClientReg(boolean privateClientReg) {
		this.privateClientReg = privateClientReg;
	}

	/**
	 * returns the iso language for the application
	 * 
	 * @param isCountryList
	 *            if true, the language is looked up again
	 * @param isForced
	 *            if true, the language is looked up again based on the
	 *            device's language
	 * @return the application language
	 */
	public final String getAppLanguage(boolean isCountryList, boolean isForced) {
		// The cached result is returned unless appLanguage is null or a flag asks for a fresh
		// lookup. The device language is used when forced or when LanguageCBPref is set; otherwise
		// the stored iso is used, defaulting to en.
		if (appLanguage == null || isCountryList || isForced) {
			String languageIsodefault = "en";
			String languageIsoFromPref = PreferenceStore.getString(
					"com.lanleto.consts.isoLang", languageIsodefault);
			String languageIso = null;
			
			boolean basedOnDeviceLanguage = getBooleanPref("LanguageCBPref", false);
			
			if (isForced || languageIsoFromPref == null
					|| basedOnDeviceLanguage) {
				languageIso = Locale.getDefault().getLanguage();
			} else {
				languageIso = languageIsoFromPref;
			}

			boolean found = false;
			int i = 0;
			for (; i < languages.size(); i++) {
				String temp = languages.get(i).getIso();

				if (languageIso.equals(temp)) {
					found = true;
					
					
						putStringPref("com.lanleto.consts.appLang", languages
								.get(i).iso);
					break;
				}

			}
			// Second attempt: the text stored under AUTOMATICLANGUAGEPREF is compared with the iso
			// codes.
			if (!found) {

				String currentLanguageSelected = StringCache.get(StringKey.AUTOMATICLANGUAGEPREF);

					for (i = 0; i < languages
							.size(); i++) {
						String lang = languages.get(i).getIso();

						if (currentLanguageSelected.equals(lang)) {
							putStringPref("com.lanleto.consts.appLang", languages.get(i).iso);
							break;
						}

					}

			}

			// i is below the size only after a break, i.e. a match. Otherwise the last entry whose
			// iso is en (ignoring case) is chosen, or else the first entry, which needs a
			// non-empty list. E.g. device language xx with [en, fr] gives en.
			if (i < languages.size()) {
				appLanguage = languages.get(i).getIso();
			} else {
				int index = -1;
				for (int q = 0; q < languages.size(); q++) {

					String temp = languages.get(q).getIso();

					if (temp.equalsIgnoreCase("en")) {

						index = q;
					}
				}
				if (index == -1) {
					appLanguage = languages.get(0).getIso();

				} else {
					appLanguage = languages.get(index).getIso();
				}

			}

		}

		return appLanguage;
	}

	/**
	 * Returns the display name of the current app language, or null when no entry carries that
	 * iso.
	 */
	public final String getLanguageName(boolean isForced) {
		String result = null;
		String lang = getAppLanguage(false, isForced);
		boolean found = false;
		for (int i = 0; (i < languages.size()) && !found; i++) {

			String temp = languages.get(i).getIso();
			if (lang.equals((temp))) {
				found = true;
				result = languages.get(i).getName();
			}
		}

		return result;
	}

	/**
	 * set the application's iso language
	 * 
	 * @param languageName
	 * @return true if succeeded, false otherwise
	 */
	public final boolean setLanguage(String languageName) {
		boolean result = false;
		if (!TextUtils.isEmpty(languageName)) {
			putStringPref("com.lanleto.consts.appLang",
					languageName);
			result = applyLanguage(getIsoFromName(languageName));

		}

		return result;
	}

	/**
	 * @return the isoLanguage
	 */
	public final String getIsoLanguage() {
		return isoLanguage;
	}

	/**
	 * @param isoLanguage
	 *            the isoLanguage to set
	 * @return always true
	 */
	public final boolean applyLanguage(String isoLanguage) {
		DebugLog.logError("LangugaeChanged", "iso: " + isoLanguage);
		this.isoLanguage = isoLanguage;
		PreferenceStore.putString("com.lanleto.consts.isoLang", isoLanguage);

		Locale locale = new Locale(isoLanguage);
		Configuration config = new Configuration();

		DebugLog.logDebug(this.getClass().getName(), String.format(
				Locale.ENGLISH, "Handeling language change from %s (%s) to %s (%s)",
				UIManager.getInstance().getContext().getResources().getConfiguration().locale.getLanguage(),
				UIManager.getInstance().getContext().getResources().getConfiguration().locale.getDisplayLanguage(),
				locale, locale.getDisplayLanguage()));

		config.locale = locale;
		UIManager.getInstance().getContext().getResources().updateConfiguration(config,
				UIManager.getInstance().getContext().getResources().getDisplayMetrics());
		
		StringLoader.load(isoLanguage);
		refreshLanguageNames();
		parseConfigurations();
		return true;
	}

	/**
	 * Exact, case-sensitive match on display names. Returns null when none matches.
	 */
	public final String getIsoFromName(String name) {
		String iso = null;

		for (int i = 0; i < languages.size(); i++) {
			String temp = languages.get(i).getName();
			if (name.equals(temp)) {
				iso = languages.get(i).getIso();
				break;
			}
		}
		return iso;
	}

	public final String[] getLanguageNames() {

		String[] result = new String[languages.size()];
		for (int i = 0; i < languages.size(); i++) {
			result[i] = languages.get(i).getName();
		}

		return result;
	}

	public static ArrayList<DTOGlobal> getGlobalSettingsList() {
		return globalSettingsList;
	}

	/**
	 * From the network the list arrives later through onSuccess or onFailure; otherwise the
	 * bundled copy is parsed now. In both cases ObserverRefreshTask is posted straight away.
	 */
	public final void refreshGlobalNetwork(boolean fromNetwork) {
		DebugLog.logInfo(this, "In parseGlobalNetworkLocations");
		DebugLog.logInfo("parseGlobalNetworkLocations", "updateFromNetwork: "
				+ fromNetwork);
		if (fromNetwork) {

			ApiClient.getInstance().fetchGlobal(this, null);
		} else
			globalSettingsList = new GcnParser().load();

	

		loadGlobalSettingsAsync();
	}

	private void loadGlobalSettingsAsync() {
		
		com.lanleto.util.AppManager.post(new ObserverRefreshTask(this));
	}



	public final void fetchGlobalSettingsAsync() {
		com.lanleto.util.AppManager.post(new ObserverUpdateTask(this));
	}

	public final void refreshGlobalNetworkWithDialog() {
		DebugLog.logError(this,
				"In parseGlobalNetworkLocationsAndDisplayDialog");

		ApiClient.getInstance().fetchGlobal(this, null);

	}

	

	/**
	 * Blocks the calling thread, polling FirstGCNUpdateDone once a second up to 20 times (about 20
	 * seconds) before looking at the global list.
	 */
	public final Bitmap getDefaultFlagBitmap() {
		Bitmap defaultFlag = null;

		DebugLog.logDebug(this, "DEFAULT_FLAG ");

		DebugLog.logDebug(
				this,
				"DEFAULT_FLAG getBooleanPreference(Consts.Prefs.FirstGCNUpdateDonePref, false)="
						+ getBooleanPref("FirstGCNUpdateDone",
								false));
		int count = 0;
		while ((getBooleanPref("FirstGCNUpdateDone", false) == false)
				&& count < 20) {
			try {
				// GCN has not yet arrived for the first time, lets wait for
				// it to arrive
				DebugLog.logError(this,
						"waiting for GCN to arrive for the first time " + count);
				count++;

				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
				DebugLog.logException(e);
			}
		}
		/*
		 * check to see if GCN settings were fetch from server, if not , lets
		 * fetch it explicitly
		 */
		DebugLog.logDebug(this, "DEFAULT_FLAG _globalSettingsList="
				+ globalSettingsList);

		// An empty list triggers a network refresh. A null list is first parsed from the bundled
		// copy, and a network refresh is requested only if that still gives null.
		if (globalSettingsList != null) {
			DebugLog.logDebug(this,
					"DEFAULT_FLAG _globalSettingsList.isEmpty()="
							+ globalSettingsList.isEmpty());
			if (globalSettingsList.isEmpty()) {
				refreshGlobalNetwork(true);
			}
		} else {

			try {

				globalSettingsList = new GcnParser().load();

				DebugLog.logDebug(this,
						"DEFAULT_FLAG (after parsing) _globalSettingsList="
								+ globalSettingsList);

					loadGlobalSettingsAsync();

			} catch (Exception e) {
				e.printStackTrace();
				DebugLog.logException(e);
			}

			/* If situation looks bad, try to get it from server */
			DebugLog.logDebug(this,
					"DEFAULT_FLAG (after parsing2) _globalSettingsList="
							+ globalSettingsList);
			if (globalSettingsList == null) {
				refreshGlobalNetwork(true);
			}

		}
		
		DebugLog.logDebug(this,
				"DEFAULT_FLAG (after parsing3) _globalSettingsList="
						+ globalSettingsList);

		DebugLog.logDebug(this, "DEFAULT_FLAG getHomeScreenDepId()="
				+ getHomeDeploymentId());
		// Only entries with a short cnamespace are candidates, and the first whose deployment id
		// equals the home deployment id supplies the flag. When no entry matches, the image stored
		// on external storage is returned instead.
		if (null != globalSettingsList) {
			Iterator<DTOGlobal> i = globalSettingsList.iterator();

			// lets loop over each deployment and find the home deployment;
			// if none is found the default bitmap is returned
			while (i.hasNext()) {
				DTOGlobal ds = (DTOGlobal) i.next();
				if (ds.get_shortCnamespace() != null) {
					if (ds.getDeploymentId().equals(getHomeDeploymentId())) {

						defaultFlag = ds.get_normalImage();

						return defaultFlag;
					}
				}
			}

			DebugLog.logDebug(this, "DEFAULT_FLAG will return default bitmap");
			return loadDefaultBitmap();
		} else {
			DebugLog.logDebug(this, "DEFAULT_FLAG will return default bitmap");
			return loadDefaultBitmap();
		}

	}
	
	/**
	 * Reads defaultCNameBitmap.png from the external storage root. Returns null on a read failure,
	 * and whatever BitmapFactory yields, possibly null, for undecodable data.
	 */
	private Bitmap loadDefaultBitmap() {
		Bitmap defaultFlag = null;
		// load the default bitmap from the external storage
	
		String root = null;
		try {
			root = Environment.getExternalStorageDirectory().toString();

			File natureDir = new File(root, "defaultCNameBitmap.png");
			InputStream inputStream = new FileInputStream(natureDir);
			defaultFlag = BitmapFactory.decodeStream(inputStream);
			inputStream.close();

		} catch (IOException e) {
			DebugLog.logError(this,
					"Couldn't read defualt png " + e.getMessage());
		}

		return defaultFlag;
	}

	

	public final void saveContacts(ArrayList<DTOContact> favoritesList, String favorites) {
		cacheStore.putCachedList(favoritesList, favorites);
	}

	/**
	 * Restores the values that applyGlobalUpdate and getLastGlobalVersion compare against ("1.01",
	 * "1.00"). It clears the pending offer and the timestamp, so the next check counts as a new
	 * day, and marks the app as first-time again.
	 */
	public final void resetPreferences() {
		putStringPref("GLOBAL_NETWORK", "");
		putStringPref("DEFAULT_GLOBAL_NETWORK", "");

		putStringPref("com.lanleto.consts.lastGlobalUpdateVer", "1.00");
		putStringPref("HelpVersion", "1.01");
		putBooleanPref("ShowHelpNext", true);
		putStringPref("TCVersion", "1.01");
		putBooleanPref("ShowTCNext", false);
		putStringPref("ReachTextVersion", "1.01");
		putBooleanPref("ReachTextOnline", false);
		putStringPref("com.lanleto.consts.fbIconUrl",
				com.lanleto.util.AppConfig.facebookIconUrl);

		putStringPref("UpdateTimeStamp", "");
		putStringPref("UpdateVersion", "");
		putStringPref("UpdateDiscription", "");
		putStringPref("UpdateDownloadUrl", "");
		putStringPref("UpdatePriority", "");
		
		putBooleanPref("ISFIRSTTIME", true);
		
	}

	/**
	 * Only wifi and mobile networks are checked; a connection of any other type yields false.
	 */
	public static boolean isNetworkConnected(final Context context) {

		ConnectivityManager serviceManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = serviceManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifi != null && wifi.isConnected()) {
			return true;
		}
		NetworkInfo mobile = serviceManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (mobile != null && mobile.isConnected()) {
			return true;
		}

		return false;
	}

	/**
	 * Requires globalSettingsList to be non-null. Each entry whose deployment id exactly equals
	 * defaultDeploymentId writes the provisioning and registration prefs, so with duplicates the
	 * last one wins.
	 */
	private void applyDeploymentSettings() {
		Iterator<DTOGlobal> i = globalSettingsList.iterator();
		DTOGlobal dtoGlobal;
		while (i.hasNext()) {
			dtoGlobal = (DTOGlobal) i.next();

			if (dtoGlobal.getDeploymentId().equals(defaultDeploymentId)) {

				putStringPref("PROVISIONING_SERVER",
						dtoGlobal.getProvisioningServer());
				putStringPref("DEFAULT_PROVISIONING_SERVER",
						dtoGlobal.getProvisioningServer());
				putBooleanPref("PRIVATECLIENTREG",
						dtoGlobal.isRegistrationActive());
			}
		}
	}

	@Override
	public final void onSuccess(NetworkResponse<?> response, int requestId) {

		// Request 16 is the GCN list, which leads to the location request 23, and 17 is the update
		// data. Other ids are ignored.
		switch (requestId) {
		
		case 23:
			DebugLog.logError("", "In onNetDataDone - Get User GeoLocation request");
			// The location answer is used only after a GCN response has set deploymentId. "Empty"
			// and ids absent from the list are ignored; otherwise the matched id is handed to the
			// UI.
			if (deploymentId != null) {
				if (response != null && response.getData() != null) {
					String depId = ((GeolocationResult) response).getDeploymentId();
					
					DebugLog.logDebug(this.getClass().getName(),"GEO API Answered with following deployment id - " + depId);
					if (!"Empty".equals(depId))
						if (setDeploymentIfValid(depId)) {
							String deploy = deploymentId;
							applyDeploymentSelection(deploy);
						}
				}
			}
			break;
			
		
		case 16:

			DebugLog.logInfo("", "In onNetDataDone - GCN request");
			// Unchecked cast: the response data is taken to be the DTOGlobal list.
			globalSettingsList = (ArrayList<DTOGlobal>) response
					.getData();

			AnalyticEvent event = new AnalyticEvent();
			event.setEventType(AnalyticEventEnum.GCN_UPDATE);
			event.putData("OLD_VER",
					getStringPrefOrDefault(
							"com.lanleto.consts.lastGlobalUpdateVerOLD", ""));
			event.putData("NEW_VER", "" + getLastGlobalVersion());
			event.putData("SUCCESS", "True");
			event.putData("SERVER_RESPONSE_CODE", "HTTP OK");
			event.putData("TIME_ELAPSED", ""+AnalyticsManager.getInstance().getSessionDuration());

			AnalyticsManager.getInstance().forward(event);


			// Settings are applied before deploymentId is taken from the response tag and before
			// the location request, so request 23 finds the list already in place.
			applyDeploymentSettings();

			this.deploymentId = (String) response.getTag();
			
			putBooleanPref("FirstGCNUpdateDone", true);

			ApiClient.getInstance().requestLocation(this);

			break;
		case 17:
			DebugLog.logInfo("", "In onNetDataDone - Update request");


			applyGlobalUpdate((AppConfig) response
					.getData(), System.currentTimeMillis());

	
			break;
			
		
		
		}

	}
	

	/**
	 * Reads the deployment selected in the UI and checks it against the global list.
	 */
	public final boolean isDeploymentValid() {
		boolean result = false;

		String selectedDeployment = UIManager.getInstance().getSelectedDeployment();

		DebugLog.logDebug(this, "isDeploymentSetAndValid " + selectedDeployment);

		if (!com.lanleto.util.AppManager.isNullOrEmpty(selectedDeployment)) {
			result = isValidDeployment(selectedDeployment);
		} else {
			result = false;
		}

		return result;
	}

	/**
	 * Case-insensitive match against the global list. Returns false when the list is null or the
	 * id is empty.
	 */
	private static boolean isValidDeployment(String deployment) {
		boolean result = false;

		if (globalSettingsList != null && !com.lanleto.util.AppManager.isNullOrEmpty(deployment)) {
			Iterator<DTOGlobal> it = globalSettingsList.iterator();

			while (it.hasNext()) {
				DTOGlobal global = (DTOGlobal) it.next();

				if (global.getDeploymentId().equalsIgnoreCase(deployment)) {
					result = true;
				}
			}
		}
		
		return result;
	}


	/**
	 * Works like isValidDeployment but also stores the list's own spelling of the id, so "abc"
	 * matching "ABC" sets deploymentId to "ABC". With several matches the last one wins.
	 */
	public final boolean setDeploymentIfValid(String deployment) {
		boolean result = false;
		if (globalSettingsList != null) {
			Iterator<DTOGlobal> it = globalSettingsList.iterator();

			while (it.hasNext()) {
				DTOGlobal global = (DTOGlobal) it.next();

				if (global.getDeploymentId().equalsIgnoreCase(deployment)) {
					result = true;
					deploymentId=global.getDeploymentId();
				}
			}
		}

		return result;
	}

	public static void applyDeploymentSelection(String selectedDeployment) {
		UIManager.getInstance().applyDeployment(selectedDeployment);

	}

	public final String getDeploymentId() {
		return deploymentId;
	}

	@Override
	public final void onFailure(NetworkResponse<?> response, int requestId) {

		switch (requestId) {
		

		case 23:

			DebugLog.logError(this,
					"In onNetDataError - Get User GeoLocation request");
			DebugLog.logError(this,
					"In onNetDataError - Cannot Resolve Location info");
			break;

		case 16:
			DebugLog.logError("", "In onNetDataError - GCN request");
			AnalyticEvent event2 = new AnalyticEvent();
			event2.setEventType(AnalyticEventEnum.GCN_UPDATE);
			event2.putData("OLD_VER",
					getStringPrefOrDefault(
							"com.lanleto.consts.lastGlobalUpdateVerOLD", ""));
			event2.putData("NEW_VER", "" + getLastGlobalVersion());
			event2.putData("SUCCESS", "False");
			event2.putData("SERVER_RESPONSE_CODE", "HTTP NOT OK");
			event2.putData("TIME_ELAPSED", ""+AnalyticsManager.getInstance().getSessionDuration());

			AnalyticsManager.getInstance().forward(event2);
		

			// On a GCN failure the bundled copy is parsed instead. The app goes on with local
			// data, and FirstGCNUpdateDone is still set.
			GcnParser parser = new GcnParser();

			globalSettingsList = (ArrayList<DTOGlobal>) parser
					.load();

			applyDeploymentSettings();

			
			putBooleanPref("FirstGCNUpdateDone", true);
			this.deploymentId = (String) response.getTag();
			
			break;

		case 17:
			DebugLog.logError("", "In onNetDataError - UPDATE request");

			// If no global version was ever stored, a null update is applied, so the timestamp is
			// recorded and the first-run fetch can still happen.
			if (getStringPrefOrDefault("com.lanleto.consts.lastGlobalUpdateVer",
					"").equals("")) {
				DebugLog.logWarn("update", "com.lanleto.consts.lastGlobalUpdateVer");

				applyGlobalUpdate(null, System.currentTimeMillis());
			}
		
		}

	}

	/**
	 * -1 marks no dialer entry; any other value opens the full details for that entry.
	 */
	public static void openDialerEntry(final int dEntry) {
		if(dEntry != -1){

			ContactActionHandler.getInstance().actOnContactId(ContactSource.DIALER, 
					dEntry, ContactAction.FULL_DETAILS, false);
			
		}
		
		
	}

	/**
	 * Null names are ignored. A namespace other than the home location is set on the UI first and
	 * the operation is started with false; otherwise the same operation starts with true. Both use
	 * operation id 987.
	 */
	public final void resolveNameInCnamespace(String nameToResolve, String cnameSpace) {

		if (nameToResolve != null) {

			final String RECENT = "recent";
			final String RESOLVING = "resolving";
			final String ACTION = "details";
			
			
			DebugLog.logDebug(this, "updateApplicationState  nameToResolve: "
					+ nameToResolve + "  cnameSpace: " + cnameSpace);
			if (cnameSpace != null
					&& !cnameSpace.equals(UIManager.getInstance().getHomeLocation())) {
				UIManager.getInstance().setCnamespace(cnameSpace);

				UIManager.getInstance().startOperation(nameToResolve,
						987, false, RESOLVING, ACTION,
						RECENT, true);

			} else {
				UIManager
						.getInstance()
						.startOperation(
								nameToResolve,
								987, true, RESOLVING,
								ACTION, RECENT, true);
			}
		}

	}
}
