/*
 * Posted after the favorite lookup. A favorite gets the selected icon with no background;
 * otherwise the button gets the idle icon with the header_btn background, the same pairs the click
 * listener sets on toggle.
 */
package com.lanleto.widgetframework;

import com.lanleto.DrawableResources;

final class FavoriteStateUpdater implements Runnable
{
  final FavoriteStateChecker task;

  private final boolean favorite;
  
  
  FavoriteStateUpdater(FavoriteStateChecker task, boolean favorite)
  {
    this.task = task;
    this.favorite = favorite;
  }



  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public final void run()
  {
    int favoriteIcon = favorite ? DrawableResources.full_profile_favorites_icon_selected : 
                                  DrawableResources.full_profile_favorites_icon_idle;
    
    task.screen.favoriteButton.setImageResource(favoriteIcon);

    int favoriteBackground = favorite ? 0 : DrawableResources.header_btn;
    task.screen.favoriteButton.setBackgroundResource(favoriteBackground);
  }
}
