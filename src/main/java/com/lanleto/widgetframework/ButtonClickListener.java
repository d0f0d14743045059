/*
 * Click handler that asks the screen's modes controller to restart the micro view. A click that
 * arrives before the controller exists is ignored.
 */
package com.lanleto.widgetframework;

import android.view.View;

final class ButtonClickListener implements View.OnClickListener {
   final CallScreen screen;

   ButtonClickListener(CallScreen screen) {
      this.screen = screen;
   }

   @Override
   public final void onClick(View v) {
      if (this.screen.modesController != null) {
         this.screen.modesController.restartMicro();
      }
   }
}
