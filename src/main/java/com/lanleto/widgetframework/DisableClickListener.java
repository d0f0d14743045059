/*
 * Positive button of the failed-answer dialog. It stores "disabled" as the caller-id mode
 * preference, forwards a FailedToAnswerCallEvent to analytics, and then finishes the hosting
 * CallScreen.
 */
package com.lanleto.widgetframework;

import android.content.DialogInterface;

import com.lanleto.analytics.events.FailedToAnswerCallEvent;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.util.PreferenceStore;

final class DisableClickListener implements DialogInterface.OnClickListener {
   final DisableCallerIdDialog dialog;

   DisableClickListener(DisableCallerIdDialog dialog) {
      this.dialog = dialog;
   }

   /**
    * getActivity is cast to CallScreen, so the dialog must be hosted by a CallScreen or the click
    * throws ClassCastException.
    */
   @Override
   public final void onClick(DialogInterface dialog, int which) {
      PreferenceStore.putString("com.lanleto.socialcallerid.modeSelection", "disabled");
      AnalyticsManager.getInstance().forward(new FailedToAnswerCallEvent());
      ((CallScreen) this.dialog.getActivity()).finishWithAnalytics();
   }
}
