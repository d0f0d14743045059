/*
 * Keeps no state and reads its owner's fields when the event arrives, so the value sent comes from
 * the contact most recently bound.
 */
package com.lanleto.widgetframework.contactactions;

import com.lanleto.social.datatypes.NameSourceEnum;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.widgetframework.broadcast.SourceListener;

/**
 * Source listener of the PhoneController; only hide events are
 * handled.
 */
final class PhoneListener extends SourceListener {

	final PhoneController owner;
	PhoneListener(PhoneController phoneController) {
		this.owner = phoneController;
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
		
		
	}
	@Override
	public final void onRefresh() {
		
		
	}
	@Override
	public final void onShow() {
		
		
	}
	@Override
	public final void onHide() {
		
		// The value sent is the contact's sort name, paired with the presence contact id;
		// setListener must have run before the first hide, or the listener call below throws
		// NullPointerException.
		String firstName = owner.contact.getSortName();
		owner.listener.onCountSelect(firstName, owner.contact.getPresence().getContactId());
	}
	
}
