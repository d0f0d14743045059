/*
 * On a click of the post-call controller's post button, toggles full details through the helper.
 * It stores the result in awaitingExit and mirrors it as the button's selected state; other views
 * are ignored.
 */
package com.lanleto.widgetframework;

import android.view.View;

final class FullDetailsClickListener implements View.OnClickListener
{
  final FullDetailsScreen screen;

  FullDetailsClickListener(FullDetailsScreen screen)
  {
    this.screen = screen;
  }



  @Override
  public final void onClick(View view)
  {
    if(view.equals(this.screen.postCallController.getPostButton()))
    {
      screen.awaitingExit = screen.helper.toggleFullDetails();

      screen.postCallController.setSelected(screen.awaitingExit);
    }
  }
}
