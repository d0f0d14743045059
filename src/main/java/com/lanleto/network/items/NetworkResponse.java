package com.lanleto.network.items;

/**
 * What one parser produced for one request. FetchTask stamps the request tag and priority on it
 * before the listener gets it; on a failure the tag holds the HTTP error body when there was one.
 * The value is typed by T only where the parsers declare it, so subclasses may keep it in a field
 * of their own by overriding getData/setData.
 */
public class NetworkResponse<T> {

	private Object data;
	private Object tag;
	private int priority = -1;

	public NetworkResponse() {
	}

	public Object getData() {
		return this.data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	/**
	 * A null value means there was no usable result.
	 */
	public boolean isSuccess() {
		return getData() != null;
	}

	public Object getTag() {
		return this.tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}
}
