/*
 * Sends one UI refresh. When the FirstGCNUpdateDone preference is set and no location is cached
 * yet, it first polls once a second for up to ten tries. It refreshes as soon as a location
 * appears, or once the tries run out.
 */
package com.lanleto.logic;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.ui.UIManager;
import com.lanleto.util.LocationManager2;

final class LocationWaitTask implements Runnable
{
	final AppManager owner;
	
	LocationWaitTask(AppManager appManager)
	{
		owner = appManager;
	}
	
	@Override
	public final void run() {
		boolean needWaitForLocation = owner.getBooleanPref(
				"FirstGCNUpdateDone", false)
				&& LocationManager2.getInstance().getCachedLocation() == null;
		if (needWaitForLocation) {
			DebugLog.logError(this, "No location here yet");

			boolean hasCachedLocationNow = false;
			int takes = 0;
			while (!hasCachedLocationNow && takes < 10) {
				try {
					DebugLog.logError(this,
							"waiting for location take " + takes);
					// Counted before sleeping, so an interrupted sleep still uses up a try and the
					// loop stays bounded at ten.
					takes++;
					Thread.sleep(1000);
					if (LocationManager2.getInstance().getCachedLocation() != null) {
						hasCachedLocationNow = true;
						UIManager.getInstance().sendRefreshMessage();
						return;
					} 
				} catch (InterruptedException e) {
					e.printStackTrace();
					DebugLog.logException(e);
				}

			}
			
			UIManager.getInstance().sendRefreshMessage();
			return;
		}
		
		UIManager.getInstance().sendRefreshMessage();
	}
}
