/*
 * Keeps ContactListWidget's adapter in step with identity events. Single additions and deletions
 * are applied only when an adapter exists. A full identity array replaces the items after the base
 * controller has handled it, and onReady empties the list. canUpdate always answers false.
 */
package com.lanleto.widgetframework.widgets.social;

import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.widgetframework.widgets.IdentityActionListener;

public final class ContactListListener extends SocialWidgetController implements IdentityActionListener {
	final ContactListWidget widget;
	
	protected ContactListListener(ContactListWidget owner) {
		super(owner);
		
		this.widget = owner;
	}

	@Override
	public void onIdentityAdded(SocialIdentity identity) {
		if (this.widget.adapter != null) {
			this.widget.adapter.addItem(identity);
		}
	}

	@Override
	public void onIdentityDeleted(SocialIdentity identity) {
		if (this.widget.adapter != null) {
			this.widget.adapter.removeItem(identity);
		}
	}

	@Override
	public void onIdentities(SocialIdentity[] identities) {
		super.onIdentities(identities);

		this.widget.adapter.setItems(identities);
	}

	@Override
	public boolean canUpdate() {
		return false;
	}

	@Override
	public void onReady() {
		this.widget.adapter.clearItems();
	}
}
