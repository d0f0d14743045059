/*
 * Keeps the contact and SelectionListener that ContactActionsListener reads through its owner
 * reference, and createController returns the one listener made at construction. Nothing records
 * what was sent, so every progress report sends the e-mail again. The listener field starts null,
 * so setListener must run before the first report.
 */
package com.lanleto.widgetframework.contactactions;

import com.lanleto.social.SocialContact;
import com.lanleto.widgetframework.broadcast.SourceListener;
import com.lanleto.widgetframework.events.WidgetEventBase;
import com.lanleto.widgetframework.groups.SelectionListener;

/**
 * Passes the contact's primary e-mail to its SelectionListener when the
 * source listener reports progress.
 */

public final class ContactActionsController extends WidgetEventBase {

  
	SocialContact contact = null;
	SelectionListener listener = null;
	private SourceListener handler = new ContactActionsListener(this);
	public ContactActionsController(SocialContact contact) {
		super();
		this.contact = contact;
	}
	public final void setListener(SelectionListener listener) {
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
