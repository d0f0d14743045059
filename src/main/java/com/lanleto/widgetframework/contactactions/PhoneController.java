/*
 * Keeps the contact and CountSelectionListener that PhoneListener reads through its owner
 * reference, and createController returns the one listener made with the controller. No record of
 * what was sent exists, so every hide event sends again, and bind only replaces the contact used
 * on the next hide.
 */
package com.lanleto.widgetframework.contactactions;

import com.lanleto.social.SocialContact;
import com.lanleto.widgetframework.broadcast.SourceListener;
import com.lanleto.widgetframework.events.WidgetEventBase;
import com.lanleto.widgetframework.groups.CountSelectionListener;

/**
 * Passes the contact's sort name to its CountSelectionListener when the
 * source listener reports a hide.
 */

public final class PhoneController extends WidgetEventBase {

	SocialContact contact = null;
	CountSelectionListener listener = null;
	private SourceListener handler = new PhoneListener(this);

	public PhoneController(SocialContact contact) {
		super();
		this.contact = contact;
	}

	public final void setListener(CountSelectionListener listener) {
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
