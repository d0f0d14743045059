/*
 * Handles clicks on the pre-call controller of a CallScreen by comparing the clicked view with
 * each button in turn. The answer button reports an answer action to analytics and then answers
 * the call. The decline button reports a reject action and then ends and marks the call.
 */
package com.lanleto.widgetframework;

import android.view.View;

import com.lanleto.analytics.call.CallAction;

final class AnswerRejectListener implements View.OnClickListener {
   final CallScreen screen;

   AnswerRejectListener(CallScreen screen) {
      this.screen = screen;
   }

   @Override
   public final void onClick(View v) {
      // Buttons are matched by equals against the clicked view, so one listener instance can serve
      // every pre-call button.
      if (this.screen.preCallController.getAnswerButton().equals(v)) {
         CallScreen.reportControllerAction(this.screen, CallAction.answer);
         this.screen.answerCall();
      } else if (this.screen.preCallController.getDeclineButton().equals(v)) {
         CallScreen.reportControllerAction(this.screen, CallAction.reject);
         this.screen.endCallAndMark();
      } else if (!this.screen.preCallController.getSmsLaterButton().equals(v)) {
         this.screen.preCallController.getRemindMeButton().equals(v);
      }

   }
}
