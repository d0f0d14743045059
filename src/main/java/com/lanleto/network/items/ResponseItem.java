/*
 * NetworkResponse left open to any value type T; no members added.
 */
package com.lanleto.network.items;

public class ResponseItem<T> extends NetworkResponse<T> {

	public ResponseItem() {
		super();
	}
}
