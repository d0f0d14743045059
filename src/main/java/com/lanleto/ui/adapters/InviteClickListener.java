/*
 * Single click listener shared by all invite rows; it reads the external id from the clicked
 * view's tag and toggles its selection in InviteContactsAdapter.
 */
package com.lanleto.ui.adapters;

import android.view.View;

final class InviteClickListener implements View.OnClickListener {

	InviteClickListener(InviteContactsAdapter invitecontactsadapter) {
		owner = invitecontactsadapter;
	}

	@Override
	public final void onClick(View view) {
		// Views without a tag are ignored, and the tag must be a String.
		if (view.getTag() != null) {
			final String externalId = (String) view.getTag();
			owner.toggleSelection(externalId);
		}
	}

	final InviteContactsAdapter owner;

}
