/*
 * Response type whose value is declared as a DataSectionList; no members added.
 */
package com.lanleto.network.items;

import com.lanleto.DTO.DataSectionList;

public class ReservationListResult extends NetworkResponse<DataSectionList> {

	public ReservationListResult() {
		super();
	}
}
