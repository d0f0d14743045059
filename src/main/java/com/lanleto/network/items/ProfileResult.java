/*
 * Response type whose value is declared as a PlaceDetails; no members added.
 */
package com.lanleto.network.items;

import com.lanleto.DTO.PlaceDetails;

public class ProfileResult extends NetworkResponse<PlaceDetails> {

	public ProfileResult() {
		super();
	}
}
