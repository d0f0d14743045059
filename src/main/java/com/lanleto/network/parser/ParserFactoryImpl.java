/*
 * Picks a ResponseParser for a requested result type by building a fresh instance of each known
 * DTO or response class and testing it with type.isInstance, in a fixed order. The first test that
 * passes decides the parser, so the order of the checks matters.
 */
package com.lanleto.network.parser;

import com.lanleto.DTO.AppConfig;
import com.lanleto.DTO.DTOGlobal;
import com.lanleto.DTO.DataSectionList;
import com.lanleto.DTO.PlaceDetails;
import com.lanleto.DTO.ProfileData;
import com.lanleto.DTO.ServerInfo;
import com.lanleto.network.ResponseParser;
import com.lanleto.network.factory.ItemFactory;
import com.lanleto.network.items.ContactResponse;
import com.lanleto.network.items.ResolveResponse;
import com.lanleto.network.items.ValidateCnameResponse;

/**
 * This class is an ItemFactory implementation that retrieves the correct parser by response type
 */
public final class ParserFactoryImpl implements ItemFactory {

	/**
	 * Because the test is isInstance on a new object, a supertype also matches: Object.class
	 * passes the first check against ResolveResponse and gets a ResolveParser.
	 */
	@Override
	public ResponseParser<?> getService(Class<?> type) {
		//Checking by the class type
		if(type.isInstance(new ResolveResponse())){
			return new ResolveParser();
		}
		
		if(type.isInstance(new PlaceDetails())){
			return new ProfileParser();
		}
		
		if(type.isInstance(new ServerInfo())){
			return new RegistrationParser();
		}
		
		if(type.isInstance(new ProfileData())){
			return new ReservationParser();
		}
		
		if(type.isInstance(new DataSectionList())){
			return new ReservationListParser();
		}
		if (type.isInstance(new DTOGlobal())){
			return new GcnParser();
		}
		
		if (type.isInstance(new AppConfig())){
			return new UpdateXmlParser();
		}
		
		if(type.isInstance(new ContactResponse())){
			return new ReservationParser();
		}
		
		if(type.isInstance(new ValidateCnameResponse())){
			return new ValidateCnameParser();
		}
		
		if(type.isInstance(new GeolocationParser())){
			return new GeolocationParser();
		}
		
		// No check passed, so callers receive null rather than a parser and must handle that case.
		return null;
	}
}
