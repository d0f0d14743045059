/*
 * Timer task that hands its work to a RefreshRunnable through AppManager.postDelayed rather than
 * running it on the Timer's own background thread.
 */
package com.lanleto.widgetframework;

import java.util.TimerTask;

import com.lanleto.util.AppManager;

final class RefreshTask extends TimerTask {
   final CallScreen screen;

   RefreshTask(CallScreen screen) {
      this.screen = screen;
   }

   @Override
   public final void run() {
      AppManager.postDelayed(new RefreshRunnable(this));
   }
}
