/*
 * Handler that shows the failed-to-answer dialog 2000 ms after scheduleTimeout, provided the
 * screen's checks still pass at that moment. cancelTimeout removes any pending message of type 1.
 */
package com.lanleto.widgetframework;

import android.os.Handler;
import android.os.Message;

final class TimeoutHandler extends Handler {
   final CallScreen screen;

   TimeoutHandler(CallScreen screen) {
      this.screen = screen;
   }

   @Override
   public final void handleMessage(Message msg) {
      switch(msg.what) {
      case 1:
         // only acts while the screen is still in state 12 and no end was requested
         if (!this.screen.endRequested && this.screen.callState == 12 && !this.screen.isFinishing()) {
            CallScreen.showFailedToAnswerDialog(this.screen);
         }
         break;
      default:
         break;
      }
   }

   protected final void scheduleTimeout() {
      // A pending message is not replaced, so repeated calls keep the first deadline instead of
      // pushing it back.
      if (!this.hasMessages(1)) {
         this.sendMessageDelayed(this.obtainMessage(1), 2000L);
      }

   }

   protected final void cancelTimeout() {
      this.removeMessages(1);
   }
}
