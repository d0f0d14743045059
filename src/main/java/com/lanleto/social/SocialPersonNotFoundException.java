package com.lanleto.social;

import com.lanleto.logic.IKeepable;

/**
 * A checked exception with the four standard Exception constructors (none, message, cause, or
 * message plus cause) that also implements IKeepable.
 */
public class SocialPersonNotFoundException extends Exception implements IKeepable {
	
	/**
	 * A fixed serial version keeps serialized forms compatible while the class shape stays the
	 * same.
	 */
	private static final long serialVersionUID = 2585588621675842082L;

	public SocialPersonNotFoundException() {
		super();
	}

	public SocialPersonNotFoundException(String detailMessage) {
		super(detailMessage);
	}

	public SocialPersonNotFoundException(Throwable throwable) {
		super(throwable);
	}

	public SocialPersonNotFoundException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
}
