/*
 * Receives widget broadcast events for an HtmlWidgetController, reading that controller's fields
 * directly. Among the callbacks here, only onShow acts: it reads the bound contact's website
 * string and passes it to the controller's text listener.
 */
package com.lanleto.widgetframework.widgets.controllers;

import com.lanleto.social.datatypes.NameSourceEnum;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.widgetframework.broadcast.SourceListener;

final class HtmlCallbacks extends SourceListener {
	final HtmlWidgetController	owner;

	HtmlCallbacks(final HtmlWidgetController owner) {
		super();
		this.owner = owner;
	}

	@Override
	public final void onNetworkIndex(final SocialNetworkEnum network, final int index) {

	}

	@Override
	public final void onNetwork(final SocialNetworkEnum network) {
	}

	@Override
	public final void onNameSource(final NameSourceEnum source) {

	}

	@Override
	public final void onPhotoSource(final PhotoSourceEnum source) {

	}

	@Override
	public final void onPosition(final int position) {
	}

	@Override
	public final void onRefresh() {
	}

	@Override
	public final void onShow() {

		// The website is read at show time rather than when the contact is bound, so the latest
		// contact set through bind is used. With no listener set through setHtmlListener, the
		// event is dropped.
		if (this.owner.htmlListener != null) {
			final String html = this.owner.contact.getWebsite();
			this.owner.htmlListener.onText(html);
		}
	}

	@Override
	public final void onHide() {
	}

	@Override
	public final void onProgress(final int progress) {
	}

}
