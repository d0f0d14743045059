/*
 * Response type whose value is declared as an AppConfig; no members added.
 */
package com.lanleto.network.items;

import com.lanleto.DTO.AppConfig;

public class DefaultParseResult extends NetworkResponse<AppConfig> {

	public DefaultParseResult() {
		super();
	}
}
