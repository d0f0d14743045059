/*
 * Response listener whose success and failure callbacks both do nothing, so any response passed to
 * it is dropped without touching the response or the owning UIManager.
 */
package com.lanleto.ui;

import com.lanleto.network.ResponseListener;
import com.lanleto.network.items.NetworkResponse;

final class NoOpItemListener implements ResponseListener {
	NoOpItemListener(UIManager uimanager) {
		owner = uimanager;
	}

	@Override
	public final void onFailure(NetworkResponse<?> networkresponse, int i) {
	}

	@Override
	public final void onSuccess(NetworkResponse<?> networkresponse, int i) {
	}

	final UIManager owner;

}
