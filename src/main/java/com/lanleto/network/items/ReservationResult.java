/*
 * Response type whose value is declared as a ProfileData; no members added.
 */
package com.lanleto.network.items;

import com.lanleto.DTO.ProfileData;

public class ReservationResult extends NetworkResponse<ProfileData> {

	public ReservationResult() {
		super();
	}
}
