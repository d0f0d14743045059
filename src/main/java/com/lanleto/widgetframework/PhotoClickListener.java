/*
 * Toggles the widget frame's full-details view when the post-call button is clicked. The toggle's
 * result becomes both backHandled and the button's selected state, and clicks on other views are
 * ignored.
 */
package com.lanleto.widgetframework;

import android.view.View;

final class PhotoClickListener implements View.OnClickListener {
   final CallScreen screen;

   PhotoClickListener(CallScreen screen) {
      this.screen = screen;
   }

   @Override
   public final void onClick(View v) {
      if (v.equals(this.screen.postCallController.getPostButton())) {
         this.screen.backHandled = this.screen.widgetFrame.toggleFullDetails();
         this.screen.postCallController.setSelected(this.screen.backHandled);
      }
   }
}
