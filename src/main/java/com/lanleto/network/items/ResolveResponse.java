package com.lanleto.network.items;

import com.lanleto.DTO.BaseDTO;

/**
 * The resolver's answer: a DTOContact, a ContactList or a NamedDTO error.
 */
public class ResolveResponse extends NetworkResponse<BaseDTO> {

	public ResolveResponse() {
		super();
	}
}
