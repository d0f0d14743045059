/*
 * Process-wide registry that runs each RestRequest on its own new thread and hands out an integer
 * id that can later cancel it. The first getInstance call also creates the static main-thread
 * handler that every FetchTask posts its result to.
 */
package com.lanleto.network;

import android.util.SparseArray;

import java.lang.ref.WeakReference;

public final class RequestManager {
	private static RequestManager instance;
	private int lastId;
	static ResponseHandler mainHandler;
	/**
	 * Weak references, so the registry does not keep tasks alive; a running task is held by its
	 * thread.
	 */
	private SparseArray<WeakReference<FetchTask>> pendingTasks;

	private RequestManager() {
		this.pendingTasks = new SparseArray();
		this.lastId = 1;
		mainHandler = new ResponseHandler();
	}

	private int registerTask(FetchTask fetchtask) {
		synchronized (this.pendingTasks) {
			// Incremented before use, so the first id handed out is 2.
			this.lastId = 1 + this.lastId;
			WeakReference<FetchTask> weakreference = new WeakReference<FetchTask>(
					fetchtask);
			this.pendingTasks.put(this.lastId, weakreference);
			fetchtask.requestId = this.lastId;

		}
		return this.lastId;
	}

	private FetchTask findTask(int requestId) {
		synchronized (this.pendingTasks) {
			WeakReference<FetchTask> reference = pendingTasks.get(requestId);
			// Unknown or already cancelled ids have no entry
			return reference != null ? reference.get() : null;
		}
	}

	public void cancel(int requestId) {
		FetchTask fetchTask = this.findTask(requestId);
		if (fetchTask != null) {
			// Cancelling does not stop an HTTP call already in progress; it only keeps the result
			// from reaching the listener.
			fetchTask.cancel();

			synchronized (this.pendingTasks) {

				if (this.pendingTasks.get(requestId) != null) {
					this.pendingTasks.remove(requestId);
				}
			}
		}

	}

	public static RequestManager getInstance() {
		if (instance == null) {
			instance = new RequestManager();
		}

		return instance;
	}

	public int execute(RestRequest restRequest) {

		FetchTask fetchTask = new FetchTask(this, restRequest);
		int id = registerTask(fetchTask);
		Thread thread = new Thread(fetchTask);

		thread.setName("FetchThread-" + id);
		thread.start();
		return id;
	}

}
