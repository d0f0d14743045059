/*
 * Keeps no state of its own: the contact, the listener and the seen positions all live on the
 * owning AddressController and are read when an event arrives.
 */
package com.lanleto.widgetframework.contactactions;

import com.lanleto.social.datatypes.NameSourceEnum;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.widgetframework.broadcast.SourceListener;

/**
 * Source listener of the AddressController; only position events are
 * handled.
 */
final class AddressListener extends SourceListener {
	final AddressController owner;
	AddressListener(AddressController addressController) {
		this.owner = addressController;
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

		// contains scans the list in order, so each event costs time in proportion to the
		// positions already seen; a boxed Integer matches by value, so position 3 is found whether
		// or not it is the same object.
		if (!owner.seenIds.contains(position)) {
			String firstName = owner.contact.getPhoneNumber(position);
			String seconName = owner.contact.getLabel(position);
			owner.listener.onTextPair(firstName, seconName,
					owner.contact.getPresence().getContactId());
			// The position is recorded only after onTextPair returns, so if the listener throws,
			// the same position is sent again on its next event; setListener must have been called
			// before the first new position, or the call above throws NullPointerException.
			owner.seenIds.add(position);
		}
	}
	@Override
	public final void onProgress(int progress) {
		
		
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
