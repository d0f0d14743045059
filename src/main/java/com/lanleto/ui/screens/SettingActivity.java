/*
 * Builds the settings screen from Layout.setting_layout, sets its titles from StringCache and
 * attaches a listener to each editable preference. onCreate first takes the server, port, location
 * and namespace list preferences and the TECHPREF switch out of view. Only when TECHPREF's stored
 * value is "1" does it add tc_prefs and fill those text fields from UIManager. resetServers writes
 * defaults into both those text fields and the hidden list preferences, so it depends on onCreate
 * having taken that branch. The activity registers itself with UIManager on create and resume, and
 * hands request code 3177 results to UIManager's data store.
 */
package com.lanleto.ui.screens;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.view.Menu;
import android.view.MenuItem;

import com.lanleto.DrawableResources;
import com.lanleto.Layout;
import com.lanleto.logic.CallerIdMode;
import com.lanleto.logic.CallerIdSettings;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.notify2.MissedCallNotifyMode;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.abs.PreferenceManagedActivity;
import com.lanleto.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

public class SettingActivity extends PreferenceManagedActivity {

	ListPreference languageListPreference = null;
	/**
	 * Text fields added from tc_prefs; they stay null unless onCreate takes its TECHPREF "1"
	 * branch.
	 */
	EditTextPreference resPortPreference = null;
	EditTextPreference resHostPreference = null;
	EditTextPreference upPortPreference = null;
	EditTextPreference upHostPreference = null;
	EditTextPreference resLocationPreference = null;
	EditTextPreference upLocationPreference = null;
	EditTextPreference cnamespacePreference = null;
	EditTextPreference resUpHostPreference = null;
	EditTextPreference provServerPreference = null;
	EditTextPreference externalSearchUrlPreference = null;
	private Preference resetServersPreference = null;
	private Preference sendLogPreference = null;
	private ListPreference missedCallPreference = null;
	PreferenceScreen settingsScreen = null;
	private ListPreference techPreference = null;
	ListPreference locationProviderPreference = null;
	ListPreference callerIdPreference = null;
	private Preference homeLocationPreference = null;
	/**
	 * These list preferences are removed from the screen in onCreate, but the references are kept
	 * so resetServers can still set their values.
	 */
	ListPreference resolveServerPreference = null;
	ListPreference updateServerPreference = null;
	ListPreference resolverUpdateServerPreference = null;
	ListPreference provisionServerPreference = null;
	ListPreference resolvePortPreference = null;
	ListPreference updatePortPreference = null;
	ListPreference resolveLocationPreference = null;
	ListPreference updateLocationPreference = null;
	ListPreference cnamespaceListPreference = null;
	/**
	 * When checked, the language list is disabled and shows no summary; see the end of onCreate.
	 */
	CheckBoxPreference languageAutoPreference = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must come first, because the lookups below, other than those in the tc_prefs branch,
		// need keys defined in this resource, and a key missing here would leave the following
		// setTitle calls with a null reference.
		this.addPreferencesFromResource(Layout.setting_layout);

		// onResume repeats this, so the registration follows whichever activity is in front.
		UIManager.getInstance().setCurrentActivity(this);

		this.getListView().setBackgroundResource(DrawableResources.back);

		this.techPreference = (ListPreference) this.findPreference("TECHPREF");

		this.settingsScreen = (PreferenceScreen) this.findPreference("SETTINGSTAB");

		this.settingsScreen.setTitle(StringCache.get(StringKey.SETTINGTAB));

		// Server settings are hidden from the settings screen
		this.settingsScreen.removePreference(techPreference);
		// References are taken before removal, because removed preferences can no longer be found
		// by key, and the CNAMESPACE key is used again by tc_prefs below.
		this.resolveServerPreference = (ListPreference) this.findPreference("RESOLVESERVER");
		this.updateServerPreference = (ListPreference) this.findPreference("UPDATESERVER");
		this.resolverUpdateServerPreference = (ListPreference) this.findPreference("RESOLVERUPDATESERVER");
		this.provisionServerPreference = (ListPreference) this.findPreference("PROVISIONSERVER");
		this.resolvePortPreference = (ListPreference) this.findPreference("RESOLVEPORT");
		this.updatePortPreference = (ListPreference) this.findPreference("UPDATEPORT");
		this.resolveLocationPreference = (ListPreference) this.findPreference("RESOLVELOCATION");
		this.updateLocationPreference = (ListPreference) this.findPreference("UPDATELOCATION");
		this.cnamespaceListPreference = (ListPreference) this.findPreference("CNAMESPACE");

	    // Each list preference is removed from both the nested SETTINGSTAB screen and the root
	    // screen, so it disappears whichever group holds it.
	    this.settingsScreen.removePreference(this.resolveServerPreference);
	    this.getPreferenceScreen().removePreference(this.resolveServerPreference);
	    
	    this.settingsScreen.removePreference(this.resolverUpdateServerPreference);
	    this.getPreferenceScreen().removePreference(this.resolverUpdateServerPreference);
	    
	    this.settingsScreen.removePreference(this.provisionServerPreference);
	    this.getPreferenceScreen().removePreference(this.provisionServerPreference);
		
	    this.settingsScreen.removePreference(this.updateServerPreference);
	    this.getPreferenceScreen().removePreference(this.updateServerPreference);
	    
	    this.settingsScreen.removePreference(this.resolvePortPreference);
	    this.getPreferenceScreen().removePreference(this.resolvePortPreference);
	    
	    this.settingsScreen.removePreference(this.updatePortPreference);
	    this.getPreferenceScreen().removePreference(this.updatePortPreference);

	    this.settingsScreen.removePreference(this.resolveLocationPreference);
	    this.getPreferenceScreen().removePreference(this.resolveLocationPreference);
	    
	    this.settingsScreen.removePreference(this.updateLocationPreference);
	    this.getPreferenceScreen().removePreference(this.updateLocationPreference);

	    this.settingsScreen.removePreference(this.cnamespaceListPreference);
	    this.getPreferenceScreen().removePreference(this.cnamespaceListPreference);
	    
	    // The value is still readable although the preference was taken off SETTINGSTAB above. Any
	    // value other than "1" skips tc_prefs, and the text fields and the reset and send-log rows
	    // stay null.
	    if (this.techPreference.getValue().equals("1")) {
	    	
			DebugLog.logInfo(this, "_PREFS EQUALS 1");
			this.addPreferencesFromResource(Layout.tc_prefs);

			this.upPortPreference = (EditTextPreference) this.findPreference("UP_PORT");
			this.upHostPreference = (EditTextPreference) this.findPreference("UP_HOST");
			this.resPortPreference = (EditTextPreference) this.findPreference("RES_PORT");
			this.resHostPreference = (EditTextPreference) this.findPreference("RES_HOST");
			this.resUpHostPreference = (EditTextPreference) this.findPreference("RES_UP_HOST");
			this.provServerPreference = (EditTextPreference) this.findPreference("PROV_SERVER");
			this.externalSearchUrlPreference = (EditTextPreference) this.findPreference("EXTERNALSEARCHURL");
			this.resLocationPreference = (EditTextPreference) this.findPreference("RES_LOCATION");
			this.upLocationPreference = (EditTextPreference) this.findPreference("UP_LOCATION");
			// The CNAMESPACE ListPreference was removed above, so this lookup finds the text
			// preference from tc_prefs; the cast depends on that removal coming first.
			this.cnamespacePreference = (EditTextPreference) this.findPreference("CNAMESPACE");
			this.resetServersPreference = (Preference) this.findPreference("Reset Servers");
			this.sendLogPreference = (Preference) this.findPreference("SendLog");

			// setText only stores the value and does not call the change listeners, which fire for
			// user edits made through the dialog.
			this.resPortPreference.setText(UIManager.getInstance().getResolverPort());
			this.upPortPreference.setText(UIManager.getInstance().getUpdatePort());
			this.resHostPreference.setText(UIManager.getInstance().getUpdateHost());
			this.upHostPreference.setText(UIManager.getInstance().getDeploymentCode());
			this.resLocationPreference.setText(UIManager.getInstance().getResolverAddress());
			this.upLocationPreference.setText(UIManager.getInstance().getUpdateAddress());
			this.resUpHostPreference.setText(UIManager.getInstance().getStringSetting("GLOBAL_NETWORK", ""));
			this.provServerPreference.setText(UIManager.getInstance().getStringSetting("PROVISIONING_SERVER", ""));
			// Falls back to AppConfig.externalSourceUrl when nothing is stored under this key.
			this.externalSearchUrlPreference.setText(UIManager.getInstance().getStringSetting("com.lanleto.consts.externalSourceURL", AppConfig.externalSourceUrl));

			// The send-log and reset rows react to clicks and the text fields to edits, and every
			// listener gets this activity.
			this.sendLogPreference.setOnPreferenceClickListener(new SupportEmailClickListener(SettingActivity.this));
			this.resetServersPreference.setOnPreferenceClickListener(new ResetSettingsClickListener(this));
			this.resPortPreference.setOnPreferenceChangeListener(new PortPreferenceChangeListener(SettingActivity.this));
			this.resUpHostPreference.setOnPreferenceChangeListener(new GlobalNetworkChangeListener(SettingActivity.this));
			this.provServerPreference.setOnPreferenceChangeListener(new ProvisioningServerChangeListener(SettingActivity.this));
			this.externalSearchUrlPreference.setOnPreferenceChangeListener(new ExternalSourceUrlChangeListener(SettingActivity.this));
			this.resHostPreference.setOnPreferenceChangeListener(new HostChangeListener(SettingActivity.this));
			this.resLocationPreference.setOnPreferenceChangeListener(new PathChangeListener(SettingActivity.this));
			this.upHostPreference.setOnPreferenceChangeListener(new TimeoutChangeListener(SettingActivity.this));
			this.upPortPreference.setOnPreferenceChangeListener(new ProxyChangeListener(SettingActivity.this));
			this.upLocationPreference.setOnPreferenceChangeListener(new SettingNameListener(SettingActivity.this));
			this.cnamespacePreference.setOnPreferenceChangeListener(new SettingTitleListener(SettingActivity.this));

		}
	    
	    // TECHPREF has already been read, so it can now be taken out of the root screen as well.
	    this.getPreferenceScreen().removePreference(this.techPreference);

		Preference searchShortcut = this.findPreference("SettingsQSBShortcut");
		searchShortcut.setTitle(StringCache.get(StringKey.SETTINGS_QUICKSEARCHBARSETTINGS));

		Preference aboutPref = this.findPreference("SettingsAbout");
		aboutPref.setTitle(StringCache.get(StringKey.SETTINGS_ABOUT));
		aboutPref.setOnPreferenceClickListener(new AboutPreferenceClickListener(this));

		PreferenceCategory generalCat = (PreferenceCategory) this.findPreference("GENERALSETTINGS");
		generalCat.setTitle(StringCache.get(StringKey.GENERALSETTINGS));

		PreferenceCategory sigSetting = (PreferenceCategory) this.findPreference("SigSettings");
		sigSetting.setTitle(StringCache.get(StringKey.SIGSETTINGS));

		PreferenceCategory serviceSetting = (PreferenceCategory) this.findPreference("ServiceSetting");
		serviceSetting.setTitle(StringCache.get(StringKey.SERVICESETTING));
		PreferenceScreen languageScreen = (PreferenceScreen) this.findPreference("LanguageScreen");
		languageScreen.setTitle(StringCache.get(StringKey.SETTINGLANGUAGETITLE));
		languageScreen.setSummary(StringCache.get(StringKey.SETTINGLANGUAGESUMMERY));

		CheckBoxPreference cbLocationPref = (CheckBoxPreference) this.findPreference("CheckBoxLocationPref");
		cbLocationPref.setTitle(StringCache.get(StringKey.SETTINGSLOCATIONCBTITLE));
		cbLocationPref.setSummary(StringCache.get(StringKey.SETTINGSLOCATIONCBTEXT));

		CheckBoxPreference cbNotificationPref = (CheckBoxPreference) this.findPreference("CheckBoxNotificationPref");
		cbNotificationPref.setTitle(StringCache.get(StringKey.SETTINGSNOTIFICATION));
		
		// Labels and keys are built in parallel from MissedCallNotifyMode.values(), so the label
		// at index i belongs to the key at index i; for example, the second mode's label and key
		// both sit at index 1.
		missedCallPreference = (ListPreference) this.findPreference("com.lanleto.callmyname.MissedCallNotification");
		missedCallPreference.setTitle(StringCache.get(StringKey.MISSEDCALLNOTIFICATIONSETTINGSNAME));	
		List<CharSequence> notifyEntries = new ArrayList<CharSequence>();
		List<CharSequence> notifyEntryValues = new ArrayList<CharSequence>();  
		for (MissedCallNotifyMode mcnm : MissedCallNotifyMode.values()){
			notifyEntries.add(StringCache.get(mcnm.getSettingValue()));
			notifyEntryValues.add(mcnm.getKey());		
		}
		missedCallPreference.setPersistent(true);
		
		missedCallPreference.setEntries(notifyEntries.toArray(new CharSequence[notifyEntries.size()]));
		missedCallPreference.setEntryValues(notifyEntryValues.toArray(new CharSequence[notifyEntryValues.size()]));
		// The shown value comes from CallerIdSettings rather than only from what the preference
		// persisted.
		missedCallPreference.setValue(CallerIdSettings.getInstance().getMissedCallType().getKey());
		missedCallPreference.setOnPreferenceChangeListener(new NotificationModeChangeListener(this));
		
		cbNotificationPref.setOnPreferenceChangeListener(new NotificationToggleListener(this));

		CheckBoxPreference cbNewSmsList = (CheckBoxPreference) this.findPreference("NewSmsListPref");
		cbNewSmsList.setTitle(StringCache.get(StringKey.SETTINGSSMSSIGNATURE));
		cbNewSmsList.setOnPreferenceChangeListener(new CheckBoxPreferenceListener(this, cbNewSmsList));

		CheckBoxPreference cbNewEmailList = (CheckBoxPreference) this.findPreference("NewEmailListPref");
		cbNewEmailList.setTitle(StringCache.get(StringKey.SETTINGSEMAILSIGNATURE));
		cbNewEmailList.setOnPreferenceChangeListener(new CheckBoxToggleListener(this, cbNewEmailList));

		this.callerIdPreference  = (ListPreference) this.findPreference("com.lanleto.socialcallerid.modeSelection");
		this.callerIdPreference.setTitle(StringCache.get(StringKey.CALLERID));
		String[] entriesX = CallerIdMode.getLabels();
		String[] entryValuesX = CallerIdMode.getNames();

		this.callerIdPreference.setEntries(entriesX);
		this.callerIdPreference.setEntryValues(entryValuesX);

		// A mode that is not selectable is replaced by "micro" before the value is shown, so the
		// list shows "micro" instead.
		if (!CallerIdSettings.getInstance().getModeEnum().isSelectable())
			CallerIdSettings.getInstance().setMode("micro");

		this.callerIdPreference.setValue(CallerIdSettings.getInstance().getMode());
		this.callerIdPreference.setDialogTitle(StringCache.get(StringKey.CALLERID));
		this.callerIdPreference.setOnPreferenceChangeListener(new LanguagePreferenceListener(SettingActivity.this));
		// Mirrors the shown caller-ID mode into the SharedPreferences file named after the
		// package, opened with mode 0; commit writes it synchronously before onCreate goes on.
		SharedPreferences.Editor editor = this.getSharedPreferences(this.getPackageName(), 0).edit();
		editor.putString("com.lanleto.socialcallerid.modeSelection", this.callerIdPreference.getValue());
		editor.commit();
	
		this.locationProviderPreference = (ListPreference) this.findPreference("Location Service Provider");
		this.locationProviderPreference.setTitle(StringCache.get(StringKey.LOCATIONSERVICEPROVIDER));
		
		// When isLauncherInstalled reports the named app, a second entry with value "1" is
		// offered; otherwise the list has only the default entry "0".
		if (UIManager.getInstance().isLauncherInstalled("waze")) {
			CharSequence[] entries_ = new CharSequence[]{StringCache.get(StringKey.LOCATIONSERVICEPROVIDERDEFAULT), StringCache.get(StringKey.LOCATIONSERVICEPROVIDERWAZE)};
			CharSequence[] entryValues_ =new CharSequence[]{"0","1"};
			this.locationProviderPreference.setEntries(entries_);
			this.locationProviderPreference.setEntryValues(entryValues_);
		}else {
			CharSequence[] entries_ = new CharSequence[]{StringCache.get(StringKey.LOCATIONSERVICEPROVIDERDEFAULT)};
			CharSequence[] entryValues_ = new CharSequence[]{"0"};
			this.locationProviderPreference.setEntries(entries_);
			this.locationProviderPreference.setEntryValues(entryValues_);
		}
		
		this.locationProviderPreference.setOnPreferenceChangeListener(new PreferenceTrackingListener(this));

		homeLocationPreference = (Preference)this.findPreference("HOMELOCATION");
		homeLocationPreference.setTitle(StringCache.get(StringKey.HOMELOCATION));
		homeLocationPreference.setOnPreferenceClickListener(new PreferenceClickTrackingListener(this));
		
		this.languageListPreference = (ListPreference) this.findPreference("LanguageListPref");
		this.languageListPreference.setTitle(StringCache.get(StringKey.SETTINGSSELECTLAN));

		String[] entries = UIManager.getInstance().getLanguages();

		// For three languages the values are "0", "1" and "2", so a stored value maps back to a
		// position in getLanguages().
		String[] entryValues = new String[entries.length];

		// Each language is identified by its index
		for (int i = 0; i < entries.length; i++)
			entryValues[i] = "" + i;

		this.languageListPreference.setEntries(entries);
		this.languageListPreference.setEntryValues(entryValues);
		this.languageListPreference.setOnPreferenceChangeListener(new ListPreferenceListener(SettingActivity.this));

		this.languageAutoPreference = (CheckBoxPreference) this.findPreference("LanguageCBPref");
		this.languageAutoPreference.setTitle(StringCache.get(StringKey.SETTINGSAUTOCB));
		
		String currentLanguageString = UIManager.getInstance().getLocaleName();
		
		int max = entries.length;
		
		this.languageAutoPreference.setSummary(currentLanguageString);
		
		// With auto-language off, the list is enabled. If the stored value matches no entry
		// (getEntry is null), the value becomes the index whose label equals the locale name; for
		// example, a locale name equal to entries[2] stores "2". The loop has no break, so with
		// duplicate labels the last match wins, and with no match the value stays as it was.
		if (!languageAutoPreference.isChecked()) {
			
			this.languageListPreference.setEnabled(true);

			if (languageListPreference.getEntry() == null) {
				
				for (int i = 0; i < max; i++)
					if (entries[i].equals(currentLanguageString))
						languageListPreference.setValue("" + i);
				
				// The summary shows the locale name even when no entry matched it.
				languageListPreference.setSummary(currentLanguageString);
			} else {
				String value = languageListPreference.getEntry()
						.toString();

				languageListPreference.setSummary(value);
			}
		} else {
			// Auto-language on: the manual list cannot be changed and its summary is cleared.
			this.languageListPreference.setEnabled(false);
			this.languageListPreference.setSummary("");
		}
		this.languageAutoPreference.setOnPreferenceChangeListener(new SourceModeChangeListener(SettingActivity.this));
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		DebugLog.logWarn("ASDF", "RESULT");
		// Every result is logged, but only request code 3177 is forwarded to the data store; other
		// codes end here.
		if (requestCode == 3177) {
			UIManager.getInstance().getDataStore().handleActivityResult(requestCode, resultCode, data);
		}
	}

	// Restores the default server settings
	static void resetServers(SettingActivity activity) {
		// The EditText fields written here are assigned only in onCreate's TECHPREF "1" branch, so
		// this must run after that branch. Visible fields take UIManager's current values or its
		// DEFAULT_ settings.
		activity.resPortPreference.setText(UIManager.getInstance().getResolverPort());
		activity.upPortPreference.setText(UIManager.getInstance().getUpdatePort());
		activity.resHostPreference.setText(UIManager.getInstance().getUpdateHost());
		activity.upHostPreference.setText(UIManager.getInstance().getDeploymentCode());
		activity.resUpHostPreference.setText(UIManager.getInstance().getStringSetting("DEFAULT_GLOBAL_NETWORK", ""));
		activity.provServerPreference.setText(UIManager.getInstance().getStringSetting("DEFAULT_PROVISIONING_SERVER", ""));
		activity.externalSearchUrlPreference.setText(AppConfig.externalSourceUrl);
		// The external search URL is also written back to UIManager's stored setting, which
		// onCreate reads when it fills this field again.
		UIManager.getInstance().setStringSetting("com.lanleto.consts.externalSourceURL", AppConfig.externalSourceUrl);
		activity.resLocationPreference.setText(UIManager.getInstance().getResolverAddress());
		activity.upLocationPreference.setText(UIManager.getInstance().getUpdateAddress());
		activity.cnamespacePreference.setText(UIManager.getInstance().getHomeLocation());
		// The hidden list preferences also get fixed defaults; they are set even though they are
		// not shown.
		activity.resolveServerPreference.setValue("http://api.resolver.example");
		activity.updateServerPreference.setValue("http://api.resolver.example");
		activity.resolverUpdateServerPreference.setValue(UIManager.getInstance().getStringSetting("DEFAULT_GLOBAL_NETWORK", ""));
		activity.provisionServerPreference.setValue(UIManager.getInstance().getStringSetting("DEFAULT_PROVISIONING_SERVER", ""));
		activity.resolvePortPreference.setValue("");
		activity.updatePortPreference.setValue("");
		activity.resolveLocationPreference.setValue("android");
		activity.updateLocationPreference.setValue("updates");
		activity.cnamespaceListPreference.setValue("il");
	}

	@Override
	protected void onResume() {
		super.onResume();

		UIManager.getInstance().setCurrentActivity(this);
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Any configuration change reaching this activity calls UIManager's applyLocationChange
		// with both flags false.
		UIManager.getInstance().applyLocationChange(false, false);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The only menu item uses group 0, id 0 and order 0, and onOptionsItemSelected matches on
		// id 0.
		MenuItem item = menu.add(0, 0, 0, StringCache.get(StringKey.MENUEXIT));

		item.setIcon(DrawableResources.menu_exit);

		super.onCreateOptionsMenu(menu);
		// Returning true lets the menu be shown.
		return true;
	}


	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;

		switch (item.getItemId()) {

		// Exit application
		case 0: {

			// Exit asks for confirmation first: both dialog listeners are bound to this activity
			// and passed to UIManager's confirm dialog.
			SettingResetConfirmListener yesListener = new SettingResetConfirmListener(this);

			SettingCancelListener noListener = new SettingCancelListener(this);
			
			UIManager.getInstance().showConfirmDialog(StringCache.get(StringKey.EXITTITLE),StringCache.get(StringKey.EXITTEXT), StringCache.get(StringKey.YESDIALOG), StringCache.get(StringKey.NODIALOG), yesListener, noListener);

			handled = true;
		}
			break;

		}

		// Any other id returns false, so the selection goes on to default handling.
		return handled;
	}
}
