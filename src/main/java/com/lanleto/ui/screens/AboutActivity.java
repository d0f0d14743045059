/*
 * Fills the about screen with the app name, a version line and a link line built from cached
 * strings. It registers itself as UIManager's current activity before setting its content, then
 * reads the package info of its own package.
 */
package com.lanleto.ui.screens;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.lanleto.Layout;
import com.lanleto.StringRes;
import com.lanleto.ViewIds;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.abs.ManagedActivity;
import com.lanleto.util.AppConfig;
import com.lanleto.util.AppManager;

public class AboutActivity extends ManagedActivity {

	private TextView productNameView = null;
	private TextView productVersionView = null;
	private TextView productLinkView = null;

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
		UIManager.getInstance().setCurrentActivity(this);
		setContentView(Layout.about);
		productNameView = (TextView) findViewById(ViewIds.aboutProductName);
		productVersionView = (TextView) findViewById(ViewIds.aboutProductVersion);
		productLinkView = (TextView) findViewById(ViewIds.aboutProductLink);
		final PackageInfo packageInfo;
		try {
			packageInfo = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_META_DATA);

			final String appName = getResources().getString(StringRes.app_name);
			// For example, versionName 1.2 with versionCode 12 gives "1.2 (12)", or "1.2d (12)"
			// when the build is debuggable; "%s %s" then puts the cached version label in front.
			final String version = packageInfo.versionName 
					+ (AppManager.isDebuggable() ? "d" : "") + " ("
					+ packageInfo.versionCode + ")";
			
			final String appVersion = String.format("%s %s",StringCache.get(StringKey.ABOUT_VERSION),version);
			// The cached string serves as the format, and AppConfig.appUrl fills its placeholder.
			final String appLink = String.format(StringCache.get(StringKey.ABOUT_VISITUSAT__STRINGFORMAT), AppConfig.appUrl);

			productNameView.setText(appName);
			productVersionView.setText(appVersion);
			productLinkView.setText(appLink);
		} catch (PackageManager.NameNotFoundException e) {
			// On failure the exception is only logged, and the three views keep whatever text the
			// layout gives them.
			DebugLog.logException(e);
		}

	}
}
