package com.lanleto.widgetframework;

import com.lanleto.logic.logging.DebugLog;

/**
 * Sets up the full details screen in a fixed order: prepare, load details, bind views, hand over
 * the session, start it, then the remaining init steps.
 */
final class FullDetailsInitTask implements Runnable
{
  final FullDetailsScreen screen;

  FullDetailsInitTask(FullDetailsScreen screen)
  {
    this.screen = screen;
  }



  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public final void run()
  {
    screen.helper.prepare();
    
    screen.helper.loadDetails();

    screen.helper.bindViews();

    // The helper gets the session before contactSession.start runs.
    screen.helper.setSession(screen.contactSession.getSession());

    screen.contactSession.start();

    FullDetailsScreen.runInitSteps(screen);

    DebugLog.logWarn(this, "MMM after FullDetailsScreen init");
  }
}
