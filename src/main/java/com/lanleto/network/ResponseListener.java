/*
 * Callbacks ResponseHandler invokes on the main thread; result holds the request's priority.
 */
package com.lanleto.network;

import com.lanleto.network.items.NetworkResponse;

public abstract interface ResponseListener {
	public abstract void onFailure(NetworkResponse<?> param, int result);

	public abstract void onSuccess(NetworkResponse<?> param, int result);
}
