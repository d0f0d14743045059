/*
 * Runs one RestRequest on a worker thread and posts the outcome to RequestManager's main-thread
 * handler: code 3 when the parsed data reports success, -12 when no response came back, and -10
 * for invalid data or any thrown error. The volatile cancelled flag, set from another thread
 * through cancel, suppresses the message at every stage.
 */
package com.lanleto.network;

import android.os.Message;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.network.items.ContactResponse;
import com.lanleto.network.items.NetworkResponse;

final class FetchTask implements Runnable {
	private volatile boolean cancelled;
	int requestId;
	private final RestRequest request;
	private boolean stopped;
	final RequestManager manager;

	public FetchTask(RequestManager requestManager, RestRequest restRequest) {
		this.manager = requestManager;
		this.stopped = false;
		this.cancelled = false;
		this.requestId = -1;
		this.request = restRequest;
	}

	/**
	 * On failure a fresh RestResponse with an empty ContactResponse replaces the received one. Its
	 * data tag takes the received response's extra (for example the error body text stored by
	 * HttpExecutor) when there is one, else the request tag. A Throwable passed as response is not
	 * a RestResponse, so the request tag is used.
	 */
	private void notifyCaller(int resultCode, Object response) {
		if (!this.stopped) {
			Message message = Message.obtain();
			if (resultCode == 3) {
				ServiceLocator.getLogger().info("NetworkManager",
						"Notify Caller Status OK");
				message.what = resultCode;

				RestResponse restResponse = (RestResponse) response;
				restResponse.setExtra(this.request.getTag());
				restResponse.getData().setPriority(this.request.getPriority());
				restResponse.getData().setTag(this.request.getTag());
				// The listener later receives this value as its result code, so the code carries
				// the request's priority.
				restResponse.setResultCode(this.request.getPriority());

				restResponse.setListener(this.request.getListener());
				message.obj = restResponse;
			} else {
				ServiceLocator.getLogger().warn("NetworkManager",
						"Notify Caller Status NOT OK");
				Object previousExtra = null;
				if ((response != null) && ((response instanceof RestResponse))) {
					previousExtra = ((RestResponse) response).getExtra();
				}
				RestResponse restResponse = new RestResponse();
				restResponse.setListener(this.request.getListener());
				restResponse.setData(new ContactResponse());
				NetworkResponse<?> networkResponse = restResponse.getData();
				networkResponse.setTag(previousExtra != null ? previousExtra
						: this.request.getTag());
				restResponse.getData().setPriority(this.request.getPriority());
				restResponse.setResultCode(this.request.getPriority());
				restResponse.setExtra(this.request.getTag());
				message.what = resultCode;
				message.obj = restResponse;
			}
			// Checked again here because cancel can arrive while the response is being built.
			if (!this.cancelled) {
				RequestManager.mainHandler.sendMessage(message);
			}
		}
	}

	public final void cancel() {
		this.cancelled = true;
	}

	public final void run() {
		
		try {
			RestResponse response = null;
			ServiceLocator.getAnalytics().flush();
			if (!this.stopped) {
				ServiceLocator.getLogger().info("NetworkManager", "In Download");
				HttpExecutor httpExecutor = new HttpExecutor(this.request);
				RestResponse restResponse = null;
				// A request cancelled before execution leaves restResponse null, and the cancelled
				// branch below passes that null on, so no message is sent.
				if (!this.cancelled) {
					restResponse = httpExecutor.execute();
				}
				if (!this.cancelled) {
					if (restResponse == null) {
						ServiceLocator.getLogger().warn("NetworkManager",
								"In Download RestRes = NULL");
						notifyCaller(-12, null);
					}
					else {
						if ((restResponse != null)
								&& (restResponse.getStatusMessage() != null)
								&& (!restResponse.getStatusMessage().equals(
										"OK"))) {
							ServiceLocator.getLogger().warn(
									this,
									"Response HTTP error String:  "
											+ restResponse.getStatusMessage());
						}
						response = restResponse;
					}
				} else {
					response = restResponse;
				}

			}
			if ((response != null) && (!this.cancelled)) {
				// A missing parse result, as after an HTTP status of 300 or more, counts as
				// invalid and is reported as -10.
				if ((response.getData() == null)
						|| (!response.getData().isSuccess())) {
					ServiceLocator.getLogger().warn(this, "Object not valid");
					notifyCaller(-10, response);
				} else {
					notifyCaller(3, response);

				}
			}
		} catch (Throwable throwable) {
			
			if (!this.cancelled) {
				notifyCaller(-10, throwable);
			}
		}
	}
}
