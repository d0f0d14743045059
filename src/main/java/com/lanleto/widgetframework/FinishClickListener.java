/*
 * Click handler that finishes the CallScreen through finishWithAnalytics, whichever view was
 * clicked.
 */
package com.lanleto.widgetframework;

import android.view.View;

final class FinishClickListener implements View.OnClickListener {
   final CallScreen screen;

   FinishClickListener(CallScreen screen) {
      this.screen = screen;
   }

   @Override
   public final void onClick(View v) {
      this.screen.finishWithAnalytics();
   }
}
