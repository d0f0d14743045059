/*
 * Tag attached to a caller-ID request so that the reply can recover the phone number and the
 * request type the caller passed to requestCallerId.
 */
package com.lanleto.logic;

public final class RequestTag {
	final CallerIdRequests owner;
	String number;
	int requestType;
	
	public RequestTag(final CallerIdRequests owner, final String number, final int requestType) {
		this.owner = owner;
		this.number = number;
		this.requestType = requestType;
	}

	public final String getNumber() {
		return number;
	}

	public final int getRequestType() {
		return requestType;
	}
}
