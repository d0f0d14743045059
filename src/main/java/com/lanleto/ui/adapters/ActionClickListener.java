/*
 * Click listener bound to one contact key at construction, so each click toggles that key's
 * selection in the owning InviteListAdapter.
 */
package com.lanleto.ui.adapters;

import android.view.View;

final class ActionClickListener implements View.OnClickListener {

	ActionClickListener(InviteListAdapter invitelistadapter,
			String contactKey1) {
		owner = invitelistadapter;
		key = contactKey1;
	}

	@Override
	public final void onClick(View view) {
		owner.toggleSelection(key);
	}

	final InviteListAdapter owner;

	/** The key. */
	private final String key;

}
