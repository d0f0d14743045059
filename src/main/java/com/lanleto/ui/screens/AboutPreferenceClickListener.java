/*
 * Opens the About dialog from a settings entry. It shows the app name and a version line, with an
 * OK button and a button that opens the app's website.
 */
package com.lanleto.ui.screens;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.Preference;

import com.lanleto.StringRes;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.util.AppConfig;
import com.lanleto.util.AppManager;

final class AboutPreferenceClickListener
        implements Preference.OnPreferenceClickListener {
    final SettingActivity activity;

    AboutPreferenceClickListener(SettingActivity activity) {
        this.activity = activity;
    }

    public boolean onPreferenceClick(Preference preference) {
        try {
            // GET_META_DATA only sets a lookup flag; the version fields are read from the returned
            // PackageInfo either way.
            PackageInfo packageInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), PackageManager.GET_META_DATA);
            String about_title = activity.getResources().getString(StringRes.app_name);
            // A debuggable build gets a "d" suffix. For example, versionName "2.1" with
            // versionCode 42 gives "2.1d (42)", or "2.1 (42)" when not debuggable.
            String about_version = packageInfo.versionName + (AppManager.isDebuggable() ? "d" : "") + " (" + packageInfo.versionCode + ")";
            String about_version_text = String.format("%s %s", StringCache.get(StringKey.ABOUT_VERSION), about_version);
            String about_website = StringCache.get(StringKey.ABOUT_VISITUS);
            String about_website_url = AppConfig.appUrl.startsWith("http") ? AppConfig.appUrl : "http://" + AppConfig.appUrl;
            // The message is the app name, a newline, and the localized version label followed by
            // the version string.
            String message = String.format("%s\n%s", about_title, about_version_text);
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage(message);
            DialogInterface.OnClickListener okClickListener = new AboutOkClickListener(AboutPreferenceClickListener.this);
            DialogInterface.OnClickListener websiteClickListener = new AboutVisitClickListener(AboutPreferenceClickListener.this, about_website_url);
            builder.setPositiveButton(StringCache.get(StringKey.OKDIALOG), okClickListener);
            builder.setNegativeButton(about_website, websiteClickListener);
            builder.create().show();
        } catch (PackageManager.NameNotFoundException e) {
            DebugLog.logException(e);
        }
        // Returns true in both paths, so the click counts as handled even when no dialog appeared.
        return true;
    }
}
