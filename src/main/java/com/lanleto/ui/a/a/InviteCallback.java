/*
 * Receives an action on a contact: its id, DTOContact details and sender.
 */
package com.lanleto.ui.a.a;

import com.lanleto.DTO.DTOContact;

public interface InviteCallback {

	void onContactAction(final String contactId,final DTOContact info, final Object sender);
}
