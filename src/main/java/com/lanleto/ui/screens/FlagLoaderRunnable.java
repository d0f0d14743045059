/*
 * Background task that reads the location flag bitmap from the UI manager and sends it as message
 * 847 to activity.mainHandler. MainActivityHandler handles 847 by showing the bitmap on the
 * country button.
 */
package com.lanleto.ui.screens;

import android.graphics.Bitmap;
import android.os.Message;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.ui.UIManager;

final class FlagLoaderRunnable implements Runnable {
        final MainActivity activity;

        FlagLoaderRunnable(MainActivity mainActivity, boolean shouldDownload) {
			activity = mainActivity;
            this.shouldDownload = shouldDownload;
	}

        /**
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
    	DebugLog.logDebug(this.getClass().getName(), "setFlags thread running");
    	// Fetching is set to true here, and the 847 branch in MainActivityHandler sets it back to
    	// false once the flag is on the button.
    	UIManager.getInstance().setFetching(true);

        final boolean download = shouldDownload;
        Bitmap localBmp = UIManager.getInstance().getLocationFlag();
        // 847: flag arrived
        Message msg = Message.obtain(activity.mainHandler, 847, localBmp);
        msg.sendToTarget();
        DebugLog.logDebug(this, "FLAG_ARRIVED sent bmp:" + localBmp);
        // The size is logged only for a real bitmap, since getHeight on null would throw.
        if ( localBmp != null) {
            DebugLog.logDebug(this, "FLAG_ARRIVED (sent) bmp size:" + localBmp.getHeight() + "x" + localBmp.getWidth());
        }
        
        }
	private final boolean shouldDownload;
}
