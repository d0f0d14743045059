/*
 * Keeps the contact and TextSelectionListener that EmailListener reads through its owner
 * reference; the website is sent from that listener's onShow, while refresh here has an empty
 * body. createController returns the single listener made at construction, and bind only replaces
 * the contact that the next show event reads.
 */
package com.lanleto.widgetframework.contactactions;

import com.lanleto.social.SocialContact;
import com.lanleto.widgetframework.broadcast.SourceListener;
import com.lanleto.widgetframework.events.WidgetEventBase;
import com.lanleto.widgetframework.groups.TextSelectionListener;

/**
 * Passes the contact's website to its TextSelectionListener when the
 * source listener reports a refresh.
 */

public final class EmailController extends WidgetEventBase {

  
	SocialContact contact = null;
	TextSelectionListener listener = null;
	private SourceListener handler = new EmailListener(this);
	public EmailController(SocialContact contact) {
		super();
		this.contact = contact;
	}
	public final void setListener(TextSelectionListener listener) {
		this.listener = listener;

	}
	@Override
	public final void refresh() {
		
		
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
