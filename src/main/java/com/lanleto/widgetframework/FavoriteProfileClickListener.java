/*
 * One click listener shared by the favorite and profile header buttons, which tells them apart by
 * comparing the clicked view. The favorite button toggles the contact's favorite state in
 * ContactsManager and sets the matching icon and background, the same pairs FavoriteStateUpdater
 * applies. The profile button delegates to editContact.
 */
package com.lanleto.widgetframework;

import android.view.View;

import com.lanleto.DrawableResources;
import com.lanleto.logic.contacts.ContactsManager;

final class FavoriteProfileClickListener implements View.OnClickListener
{
  final FullDetailsScreen2 screen;

  FavoriteProfileClickListener(FullDetailsScreen2 screen)
  {
    this.screen = screen;
  }



  /* (non-Javadoc)
   * @see android.view.View.OnClickListener#onClick(android.view.View)
   */
  @Override
  public final void onClick(View sender)
  {
    if(sender == screen.favoriteButton)
    {
      // favorite button
      int _id = screen.socialDataStore.getPresence().getContactId();

      // The current state is read from ContactsManager rather than from the button, and the icon
      // changes before the manager is updated.
      if(ContactsManager.getInstance().isFavorite(_id))
      {
        // remove from favorites
        int favoriteDrawable = DrawableResources.full_profile_favorites_icon_idle;
        screen.favoriteButton.setImageResource(favoriteDrawable);
        int favoritesSelector = DrawableResources.header_btn;
        screen.favoriteButton.setBackgroundResource(favoritesSelector);
        
        ContactsManager.getInstance().removeFavorite(_id);
      }
      else
      {
        // add to favorites
        int favoriteDrawable = DrawableResources.full_profile_favorites_icon_selected;
        screen.favoriteButton.setImageResource(favoriteDrawable);
        screen.favoriteButton.setBackgroundResource(0);
        
        ContactsManager.getInstance().addFavorite(_id);
      }
    }
    else if(sender == screen.profileButton)
    {
      // profile button
      screen.editContact();
    }
  }
}
