/*
 * Reads its owner's fields when an event arrives, so a bind between two reports changes which
 * contact's e-mail the next report sends.
 */
package com.lanleto.widgetframework.contactactions;

import com.lanleto.social.datatypes.NameSourceEnum;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.widgetframework.broadcast.SourceListener;

/**
 * Source listener of the ContactActionsController; only progress
 * events are handled.
 */
final class ContactActionsListener extends SourceListener {
	final ContactActionsController owner;
	ContactActionsListener(ContactActionsController contactActionsController) {
		this.owner = contactActionsController;
	}
	@Override
	public final void onNetwork(SocialNetworkEnum source) {
		
		
	}
	@Override
	public final void onNetworkIndex(SocialNetworkEnum network, int position) {
		
		
	}
	@Override
	public final void onNameSource(NameSourceEnum name) {
		
		
	}
	@Override
	public final void onPhotoSource(PhotoSourceEnum photo) {
		
		
	}
	@Override
	public final void onPosition(int position) {
		
		
	}
	@Override
	public final void onProgress(int progress) {
		// The progress number is ignored: a report of 0 and one of 100 both send the current
		// primary e-mail with the presence contact id, and nothing stops the same value being sent
		// many times.
		String firstName = owner.contact.getPrimaryEmail();
		owner.listener.onSelect(firstName, owner.contact.getPresence().getContactId());
	}
	@Override
	public final void onRefresh() {
		
		
	}
	@Override
	public final void onShow() {
		
		
	}
	@Override
	public final void onHide() {
		
		
	}
	
}
