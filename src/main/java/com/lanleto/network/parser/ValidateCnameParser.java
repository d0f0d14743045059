package com.lanleto.network.parser;

import com.google.gson.Gson;
import com.lanleto.network.ResponseParser;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.network.items.ValidateCnameResponse;
import com.lanleto.network.items.ValidateCnameResponse.ValidateResponse;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * This class parses the validate cname response from the server
 */
public final class ValidateCnameParser implements ResponseParser<ValidateResponse> {

	@Override
	public NetworkResponse<ValidateResponse> parse(InputStream response) {
		// A null stream leaves the result null. Otherwise parseResponse runs on the Gson-read
		// object, when one was read, before it is set as the result.
		NetworkResponse<ValidateResponse> retVal = new ValidateCnameResponse();
		ValidateResponse wrapper = null;
		if(response != null){
			//Parse only if the InputStream is not null
			Gson gson = new Gson();
			wrapper = gson.fromJson(new BufferedReader(new InputStreamReader(response)), ValidateResponse.class);
			if(wrapper != null){
				wrapper.parseResponse();
			}
		}
		retVal.setData(wrapper);
		return retVal;
	}
	
}
