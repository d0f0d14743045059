/*
 * Keeps the contact, the TripleTextListener and the list of positions already sent, and
 * AddressListener reads all three through its owner reference. createController hands out the one
 * listener built with the controller each time it is called. bind only swaps the contact and does
 * not clear seenIds, so a position sent for an earlier contact is still skipped for the next one.
 */
package com.lanleto.widgetframework.contactactions;

import com.lanleto.social.SocialContact;
import com.lanleto.widgetframework.broadcast.SourceListener;
import com.lanleto.widgetframework.events.WidgetEventBase;
import com.lanleto.widgetframework.groups.TripleTextListener;

import java.util.ArrayList;

/**
 * Passes the phone number and label at each newly reported position
 * to its TripleTextListener, each position only once.
 */

public final class AddressController extends WidgetEventBase {

  
	SocialContact contact;
	TripleTextListener listener;
	ArrayList<Integer> seenIds = new ArrayList<Integer>();
	private SourceListener handler = new AddressListener(this);
	public AddressController(SocialContact contact) {
		super();
		this.contact = contact;
	}
	public final void setListener(TripleTextListener listener) {
		this.listener = listener;

	}
	@Override
	public final SourceListener createController() {
		return handler;
	}
	@Override
	public final void bind(SocialContact contact) {
		this.contact = contact;
	}
}
