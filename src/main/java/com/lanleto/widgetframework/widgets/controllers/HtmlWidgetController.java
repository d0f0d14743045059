package com.lanleto.widgetframework.widgets.controllers;

import com.lanleto.social.SocialContact;
import com.lanleto.widgetframework.broadcast.SourceListener;
import com.lanleto.widgetframework.events.WidgetEventBase;
import com.lanleto.widgetframework.widgets.TextListener;

/**
 * 
 * HtmlWidgetController
 * 
 * Object which controls a simple web widget
 * 
 */
public final class HtmlWidgetController extends WidgetEventBase {

	SocialContact			contact	= null;
	private HtmlCallbacks	bridge	= null;
	TextListener		htmlListener	= null;

	/**
	 * Constructor requires the social details
	 */
	public HtmlWidgetController(final SocialContact socialDetails) {
		this.contact = socialDetails;

		this.bridge = new HtmlCallbacks(this);
	}

	/**
	 * Sets the listener that receives the widget HTML
	 */
	public final void setHtmlListener(final TextListener textListener) {
		this.htmlListener = textListener;
	}

	@Override
	public final SourceListener createController() {
		return this.bridge;
	}

	@Override
	public final void bind(final SocialContact contact) {
		this.contact = contact;
	}

}
