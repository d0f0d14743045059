/*
 * Only onCount does any work; the other callbacks are empty, and all state is kept on the
 * ExtraSocialController.
 */
package com.lanleto.widgetframework.contactactions;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.social.datatypes.NameSourceEnum;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.widgetframework.broadcast.SourceListener;

/**
 * Source listener of the ExtraSocialController; handles each newly
 * found extra social id once.
 */
final class ExtraSocialListener extends SourceListener {

	final ExtraSocialController owner;

	ExtraSocialListener(ExtraSocialController extraSocialController) {
		this.owner = extraSocialController;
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

	}

	@Override
	public final void onCount(int count) {
		// The superclass handling and the log line run before the repeat check, so a count seen
		// before still reaches both.
		super.onCount(count);
		DebugLog.logDebug(this, "onFoundExtraSocial " + count);
		if (!owner.seenIds.contains(count)) {
			// only this id is passed on to the listener
			switch (count) {
			case 0x54002:
				owner.listener.onIndex(owner.contact.getPresence()
						.getContactId());
				break;
			}
			// Every new count is recorded whether or not the switch matched it, so a value that
			// sends nothing is also never checked again; the listener call comes first, so if it
			// throws, that count is not recorded and is tried again next time.
			owner.seenIds.add(count);
		}
	}
	
}
