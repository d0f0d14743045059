/*
 * Writes into the ContactDetailsWidget's views, so createView must have run first. Each call sets
 * a new click listener bound to the new contact id, replacing the old one, and attaches the model
 * again.
 */
package com.lanleto.widgetframework.fulldetails;

import android.view.View;

import com.lanleto.widgetframework.groups.SelectionListener;

/**
 * Shows the selected e-mail text in the ContactDetailsWidget and makes
 * it clickable.
 */
final class ContactDetailsListener implements SelectionListener {

	final ContactDetailsWidget owner;

	ContactDetailsListener(ContactDetailsWidget contactDetailsWidget) {
		this.owner = contactDetailsWidget;
	}

	@Override
	public final void onSelect(String text, int hashCode) {
		owner.textView.setText(text);
		owner.rootView.setVisibility(View.VISIBLE);
		owner.textView.setOnClickListener(new ContactEmailClickListener(this,
				hashCode));
		owner.model.attach();
	}
}
