package com.lanleto.widgetframework;

import com.lanleto.logic.logging.DebugLog;

/**
 * Sets up the full details screen in a fixed order: the panel hooks, hand over the widget model,
 * load the cached identities (which starts the search), then mark the screen initialized.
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
    SocialWidgetPanel.emptyHook();
    
    SocialWidgetPanel.emptyHook();

    SocialWidgetPanel.emptyHook();

    // The helper gets the widget model before the cached identities are loaded.
    screen.helper.registerWidgets(screen.contactSession.getWidgetModel());

    screen.contactSession.loadCachedIdentities();

    screen.initialized = true;

    DebugLog.logWarn(this, "MMM after FullDetailsScreen init");
  }
}
