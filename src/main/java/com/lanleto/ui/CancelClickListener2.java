/*
 * Cancel button handler: through the message handler's UIManager it dismisses the progress dialog,
 * then calls markResolving on the app manager.
 */
package com.lanleto.ui;

import android.content.DialogInterface;

final class CancelClickListener2 implements
		DialogInterface.OnClickListener {
	final UiMessageHandler owner;

	CancelClickListener2(
			UiMessageHandler ownerView) {
		this.owner = ownerView;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {

		owner.owner.dismissProgress();
		owner.owner.getAppManager().markResolving();

	}

}
