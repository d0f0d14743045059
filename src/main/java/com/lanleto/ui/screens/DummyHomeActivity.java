package com.lanleto.ui.screens;

import android.app.Activity;
import android.os.Bundle;

import com.lanleto.AnimResources;
import com.lanleto.Layout;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.ui.UIManager;

/**
 * DummyHomeActivity shows the home layout and registers itself
 * as the current activity.
 *
 */
public class DummyHomeActivity extends Activity {

	/**
	 * Inflates the home layout.
	 *
	 * @param savedInstanceState the Bundle to read the data from
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Layout and registration are skipped when the activity is already finishing.
		if (this.isFinishing() == false) {
			System.gc();
			setContentView(Layout.home_layout);
			UIManager.getInstance().setCurrentActivity(this);
		}
	}
	
	/** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();
        // Registers again on every resume, so UIManager points at this activity after the user
        // returns to it.
        UIManager.getInstance().setCurrentActivity(this);
    }

    /**
	 * Log focus behavior.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

	    DebugLog.logDebug(this, "HomeActivity onWindowFocusChanged (" + hasFocus + ")");
	}
	
	@Override
	protected void onPause() {
	    // The exit transition is set before super.onPause.
	    overridePendingTransition(AnimResources.anim_alpha2, AnimResources.anim_alpha);
	    super.onPause();
	}    
}
