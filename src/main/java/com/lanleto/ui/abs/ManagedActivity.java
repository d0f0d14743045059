/*
 * FragmentActivity base that finishes itself at creation and on every resume while the
 * ServiceLocator display count is zero, unless finishedOnBack is set. Each such finish is logged
 * as an activity event.
 */
package com.lanleto.ui.abs;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.lanleto.logic.logging2.ServiceLocator;

/**
 * 
 * @brief Defines base actvity behaviour 
 */
public abstract class ManagedActivity extends FragmentActivity {

	/**
	 * When true, the zero display count check in onCreate and onResume no longer finishes the
	 * activity.
	 */
	protected boolean finishedOnBack = false;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if ((ServiceLocator.getDisplay().count() == 0)
				&& (!finishedOnBack)) {

			ServiceLocator.getLogger().logActivityEvent(
					this, "ManagedActivity onCreate finishing");
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if ((ServiceLocator.getDisplay().count() == 0)
				&& (!finishedOnBack)) {
			ServiceLocator.getLogger().logActivityEvent(
					this, "ManagedActivity onResume finishing");
			this.finish();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// Adds a fixed string entry to the saved state before the superclass writes its own data.
		savedInstanceState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");

		super.onSaveInstanceState(savedInstanceState);
	}

	@Override
	public void finish() {
		super.finish();
	}	
}
