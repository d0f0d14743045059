/*
 * Base for app activities. It keeps UIManager's current activity set on resume and whenever a
 * result comes back, hides the title bar, and adds an exit item to the options menu. Choosing that
 * item asks UIManager for a yes/no dialog wired to BaseActivityDialogListener and
 * BaseCancelDialogListener.
 */
package com.lanleto.ui.screens;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

import com.lanleto.DrawableResources;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.ui.UIManager;

public abstract class BaseActivity extends Activity {
	protected boolean exitShown = false;

	@Override
	protected void onResume() {

		super.onResume();

		// Re-registering on every resume keeps UIManager's current activity correct after
		// returning from another screen.
		UIManager.getInstance().setCurrentActivity(this);

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		UIManager.getInstance().applyLocationChange(false, false);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		DebugLog.logWarn(this,"in onCreate of BaseActivity");
		// The no-title request has to come before any content view is set, so subclasses must set
		// their content after calling this.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		DebugLog.logWarn(this,"out onCreate of BaseActivity");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		DebugLog.logDebug(this,"baseActivity");
		super.onActivityResult(requestCode, resultCode, data);
		// Re-registers because control returns here from another activity, and this happens before
		// any exit request is handled.
		UIManager.getInstance().setCurrentActivity(this);

		// result code 400 asks every activity to close the app
		if (resultCode == 400) {
			UIManager.getInstance().exitApp();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		// Item id 0 is the exit entry that onOptionsItemSelected matches.
		menu.add(0, 0, 0, StringCache.get(StringKey.MENUEXIT)).setIcon(
				DrawableResources.menu_exit);
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		// Returns true only for the exit item; any other id falls through and returns false, so
		// that item is not reported as handled.
		boolean result = false;
		switch (item.getItemId()) {
		case 0:

			final BaseActivityDialogListener okListener = new BaseActivityDialogListener(this);
			final BaseCancelDialogListener cancelListener = new BaseCancelDialogListener(
					this);
			UIManager.getInstance().showConfirmDialog(
					StringCache.get(StringKey.EXITTITLE),
					StringCache.get(StringKey.EXITTEXT),
					StringCache.get(StringKey.YESDIALOG),
					StringCache.get(StringKey.NODIALOG), okListener,
					cancelListener);
			result = true;
			break;

		default:

		}

		return result;
	}
}
