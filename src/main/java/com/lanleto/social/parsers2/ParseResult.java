/*
 * Generic response holding any parsed object; isSuccess is true only for a non-null value, so
 * parsers store null to signal failure.
 */
package com.lanleto.social.parsers2;

import com.lanleto.network.items.NetworkResponse;

public final class ParseResult extends NetworkResponse<Object> {


	@Override
	public final void setData(Object identityDetails) {
		this.value = identityDetails;
	}

	@Override
	public final Object getData() {
		return this.value;
	}

	@Override
	public final boolean isSuccess() {
		return this.value != null;
	}
	
	private Object value;
}
