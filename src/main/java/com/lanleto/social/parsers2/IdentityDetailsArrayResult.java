/*
 * Wraps an array of identity details as a network response that counts as a success once a
 * non-null array is set; the constructor keeps the TwitterIdentityListParser it belongs to.
 */
package com.lanleto.social.parsers2;

import com.lanleto.network.items.NetworkResponse;
import com.lanleto.social.SocialIdentityDetails;

final class IdentityDetailsArrayResult extends
		NetworkResponse<SocialIdentityDetails[]> {

	@Override
	public final void setData(Object identityDetails) {
		// An argument that is not a SocialIdentityDetails array fails here with a
		// ClassCastException.
		this.details = (SocialIdentityDetails[]) identityDetails;
	}

	@Override
	public final Object getData() {
		return this.details;
	}

	@Override
	public final boolean isSuccess() {
		return this.details != null;
	}

	IdentityDetailsArrayResult(final TwitterIdentityListParser rs) {
		this.owner = rs;
	}
	
	final TwitterIdentityListParser owner;
	SocialIdentityDetails[] details = null;
}
