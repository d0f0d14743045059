/*
 * Wraps an HTTP entity so that reading its content yields the gzip-decompressed bytes.
 */
package com.lanleto.network;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.entity.HttpEntityWrapper;

final class GzipEntityWrapper extends HttpEntityWrapper {
	public GzipEntityWrapper(HttpEntity entity) {
		super(entity);
	}

	@Override
	public final InputStream getContent() throws IOException {
		return new GZIPInputStream(this.wrappedEntity.getContent());
	}

	@Override
	public final long getContentLength() {
		// -1 marks the length as unknown, since the decompressed size differs from the wrapped
		// entity's.
		return -1L;
	}
}
