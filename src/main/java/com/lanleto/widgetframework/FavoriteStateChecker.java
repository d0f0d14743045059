/*
 * Background step of the favorite lookup: it asks ContactsManager whether the contact id is a
 * favorite, then posts a FavoriteStateUpdater that applies the result to the button.
 */
package com.lanleto.widgetframework;

import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.util.AppManager;

final class FavoriteStateChecker implements Runnable
{
  final FullDetailsScreen2 screen;

  private final int contactId;
  
  FavoriteStateChecker(FullDetailsScreen2 screen, int contactId)
  {
    this.screen = screen;
    this.contactId = contactId;
  }



  /* (non-Javadoc)
   * @see java.lang.Runnable#run()
   */
  @Override
  public final void run()
  {
    boolean isFavorite = ContactsManager.getInstance().isFavorite(contactId);
    
    AppManager.post(new FavoriteStateUpdater(this, isFavorite));
  }
}
