/*
 * Response type whose value is declared as a ServerInfo; no members added.
 */
package com.lanleto.network.items;

import com.lanleto.DTO.ServerInfo;

public class RegistrationResult extends NetworkResponse<ServerInfo> {

	public RegistrationResult() {
		super();
	}
}
