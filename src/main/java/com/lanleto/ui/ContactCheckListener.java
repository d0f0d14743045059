package com.lanleto.ui;

import android.widget.CompoundButton;

/**
 * Handles check event when user has selected or deselected a Contact.
 */
final class ContactCheckListener implements
		CompoundButton.OnCheckedChangeListener {
	final ContactCursorAdapter owner;
	private final String contactId;

	ContactCheckListener(ContactCursorAdapter owner,
			String lKey) {
		this.owner = owner;
		this.contactId = lKey;
	}

	/**
	 * Forwards every change to the callback under this row's lookup key, including changes made
	 * when bindView restores the state.
	 */
	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked) {

		owner.callback.setSelected(isChecked, contactId);
	}


}
