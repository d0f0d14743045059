/*
 * A checked exception with the four standard Exception constructors (none, message, cause, or
 * message plus cause) that also implements IKeepable.
 */
package com.lanleto.social;

import com.lanleto.logic.IKeepable;

public class SocialAuthenticationException extends Exception implements IKeepable {
	
	/**
	 * A fixed serial version keeps serialized forms compatible while the class shape stays the
	 * same.
	 */
	private static final long serialVersionUID = -2562725357351673706L;

	public SocialAuthenticationException() {
		super();
	}

	public SocialAuthenticationException(String detailMessage) {
		super(detailMessage);
	}

	public SocialAuthenticationException(Throwable throwable) {
		super(throwable);
	}

	public SocialAuthenticationException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
