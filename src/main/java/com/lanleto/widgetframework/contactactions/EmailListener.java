package com.lanleto.widgetframework.contactactions;

import com.lanleto.social.datatypes.NameSourceEnum;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.widgetframework.broadcast.SourceListener;

/**
 * Source listener of the EmailController; only show events are
 * handled.
 */
final class EmailListener extends SourceListener {
	/**
	 * Contact and listener are read from the owner on each event.
	 */
	final EmailController owner;
	EmailListener(EmailController emailController) {
		this.owner = emailController;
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
	public final void onPhotoSource(PhotoSourceEnum source) {
		
		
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
		
		// Sent on every show event (the contact announces its address, held as its website, with
		// notifyShow), with no repeat check. setListener must have been called first, or the null
		// listener throws.
		String firstName = owner.contact.getWebsite();
		owner.listener.onTextSelect(firstName, owner.contact.getPresence().getContactId());
	}
	@Override
	public final void onHide() {
		
		
	}
	
}
