/*
 * Handler on the main looper that turns FetchTask's result messages into listener calls on the
 * main thread. Code 3 becomes onSuccess, and codes -12 and -10 become onFailure, each passed the
 * response data and the result code FetchTask set from the request priority. Other codes and a
 * null listener are ignored.
 */
package com.lanleto.network;

import android.os.Handler;
import android.os.Message;

import com.lanleto.util.AppManager;

public final class ResponseHandler extends Handler {
	public ResponseHandler() {
		super(AppManager.getContext().getMainLooper());
	}

	@Override
	public final void handleMessage(Message message) {
		switch (message.what) {
		case 3:
			RestResponse restResponse = (RestResponse) message.obj;
			if (restResponse.getListener() != null) {
				restResponse.getListener().onSuccess(restResponse.getData(),
						restResponse.getResultCode());
			}
			break;

		case -12:
			restResponse = (RestResponse) message.obj;
			if (restResponse.getListener() != null) {
				restResponse.getListener().onFailure(restResponse.getData(),
						restResponse.getResultCode());

			}
			break;

		case -10:
			restResponse = (RestResponse) message.obj;
			if (restResponse.getListener() != null) {
				restResponse.getListener().onFailure(restResponse.getData(),
						restResponse.getResultCode());
			}
			break;

		default:
			break;
		}
	}
}
