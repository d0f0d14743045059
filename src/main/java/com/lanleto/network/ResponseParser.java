package com.lanleto.network;

import java.io.InputStream;

import com.lanleto.network.items.NetworkResponse;

/**
 * HttpExecutor closes the stream after parse returns.
 */
public abstract interface ResponseParser<T> {
	public abstract NetworkResponse<T> parse(InputStream inputstream);
}
