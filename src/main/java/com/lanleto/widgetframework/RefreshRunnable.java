/*
 * Ends the call screen once a RefreshTask fires. It drops keep-screen-on, posts a missed-call
 * notification for an incoming call that nobody asked to end, and then calls finishCall(true).
 */
package com.lanleto.widgetframework;

import android.text.TextUtils;

import com.lanleto.logic.notify.MissedCallNotifier;

final class RefreshRunnable implements Runnable {
   final RefreshTask task;

   RefreshRunnable(RefreshTask task) {
      this.task = task;
   }

   @Override
   public final void run() {
      // Nothing happens once the screen is null or already finishing.
      if (this.task.screen != null && !this.task.screen.isFinishing()) {
         this.task.screen.setKeepScreenOn(false);
         // The missed-call notice needs all four conditions: no end requested, the launch action
         // "CallScreen.incoming", and a modes controller to supply the caller identity.
         if (!this.task.screen.endRequested && !TextUtils.isEmpty(this.task.screen.launchAction) && this.task.screen.launchAction.equals("CallScreen.incoming") && this.task.screen.modesController != null) {
            MissedCallNotifier.getInstance().notifyMissedCall(this.task.screen.modesController.getCallSession().getIdentity());
         }

         this.task.screen.finishCall(true);
      }

   }
}
