/*
 * Dispatches clicks from the in-call controller of a CallScreen by comparing the clicked view with
 * each button. End call, keyboard, mute and speaker each report an analytics action and then act.
 * Add call, hold and more are matched but trigger nothing, and an unmatched view is ignored.
 */
package com.lanleto.widgetframework;

import android.view.View;

import com.lanleto.analytics.call.CallAction;

final class CallControlListener implements View.OnClickListener {
   final CallScreen screen;

   CallControlListener(CallScreen screen) {
      this.screen = screen;
   }

   @Override
   public final void onClick(View v) {
      // The nested negated checks mean the first matching button wins, so a click on add call
      // stops here without reaching the later tests.
      if (!this.screen.inCallController.getAddCallButton().equals(v)) {
         if (this.screen.inCallController.getEndCallButton().equals(v)) {
            CallScreen.reportControllerAction(this.screen, CallAction.reject);
            this.screen.endCall();
         } else if (!this.screen.inCallController.getHoldButton().equals(v)) {
            if (this.screen.inCallController.getKeyboardButton().equals(v)) {
               CallScreen.reportControllerAction(this.screen, CallAction.keyboard);
               this.screen.showDialpad();
            } else if (!this.screen.inCallController.getMoreButton().equals(v)) {
               // Mute and speaker flip state kept in the controller, so successive clicks
               // alternate between on and off.
               if (this.screen.inCallController.getMuteButton().equals(v)) {
                  CallScreen.reportControllerAction(this.screen, CallAction.mute);
                  this.screen.inCallController.toggleMute();
               } else if (this.screen.inCallController.getSpeakerButton().equals(v)) {
                  CallScreen.reportControllerAction(this.screen, CallAction.speaker);
                  this.screen.inCallController.toggleSpeaker();
               }
            }
         }
      }

   }
}
