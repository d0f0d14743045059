/*
 * Stores the contact, the IndexListener and the list of counts already handled, all read by
 * ExtraSocialListener through its owner reference. The list is made in the constructor, and bind
 * replaces only the contact, so a count handled for one contact is skipped for any later contact
 * bound to this controller.
 */
package com.lanleto.widgetframework.contactactions;

import com.lanleto.social.SocialContact;
import com.lanleto.widgetframework.broadcast.SourceListener;
import com.lanleto.widgetframework.events.WidgetEventBase;
import com.lanleto.widgetframework.groups.IndexListener;

import java.util.ArrayList;

/**
 * Reports extra social entries of the contact to an IndexListener,
 * each id only once.
 */

public final class ExtraSocialController extends WidgetEventBase {

	SocialContact contact = null;
	IndexListener listener = null;
	ArrayList<Integer> seenIds = null;
	private SourceListener handler = new ExtraSocialListener(this);
	public ExtraSocialController(SocialContact contact) {
		super();
		this.contact = contact;
		seenIds = new ArrayList<Integer>();
	}
	public final void setListener(IndexListener listener) {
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
