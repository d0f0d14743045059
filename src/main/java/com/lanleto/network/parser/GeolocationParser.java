/*
 * Parses a geolocation reply into a GeolocationResult. The id attribute of a deployment element
 * under the root geolocation element becomes the deployment id, and the code attribute of an error
 * element becomes the numeric error code.
 */
package com.lanleto.network.parser;

import java.io.InputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.network.ResponseParser;
import com.lanleto.network.items.NetworkResponse;

public class GeolocationParser implements ResponseParser<String>{

	@Override
	public final NetworkResponse<String> parse(InputStream in) {
		// Stays Empty when the document fails to parse or has no deployment element, so the
		// result's deployment id is never null.
		String domId = "Empty";
		
		GeolocationResult response = new GeolocationResult(this);
		
		Document document = null;
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		try {
			DocumentBuilder builder = factory.newDocumentBuilder();
			builder.setEntityResolver(new EntityResolver() {
				@Override
				public InputSource resolveEntity(String publicId, String systemId) {
					//external entities are never loaded
					return new InputSource(new StringReader(""));
				}
			});
			document = builder.parse(in);
		} catch (Exception e) {
			// Parse failures are only logged; the result then carries the Empty id and the default
			// error code 0.
			DebugLog.logException(e);
		}
		
		if (document!=null){
			NodeList nodes = document.getChildNodes();
			if (nodes!=null){
				for (int i =0; i < nodes.getLength(); i++){
					Node n = nodes.item(i);
					if (n.getNodeName().equals("geolocation")){
						NodeList nodesGeolocation = n.getChildNodes();
						for (int j =0; j < nodesGeolocation.getLength(); j++){
							Node nodeGeolocation = nodesGeolocation.item(j);
							if (nodeGeolocation.getNodeName().equals("deployment")){
								// A later deployment element overwrites an earlier id.
								domId = nodeGeolocation.getAttributes().getNamedItem("id").getNodeValue();
							}else if (nodeGeolocation.getNodeName().equals("error")){
								// Integer.parseInt throws NumberFormatException on a non-numeric
								// code, and this method does not catch it.
								response.setErrorCode(Integer.parseInt(nodeGeolocation.getAttributes().getNamedItem("code").getNodeValue()));
							}
								
						}
					}
				}
			}
		}
		response.setDeploymentId(domId);
		
		return response;
	}

	
}
