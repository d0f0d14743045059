package com.lanleto.jsonutil.jsonjava;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Turns an XML text into JSON the way JSON-java does: {"root":{...}}, attributes and child
 * elements become keys, a repeated child name becomes an array, and the text of an element that
 * also has attributes or children goes under "content". An element with text only becomes that
 * text, an empty one "". Values stay strings.
 */
public final class JsonConverter {

	private JsonConverter() {
	}

	public static JSONObject convert(String xml) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(new InputSource(new StringReader(xml))).getDocumentElement();
		JSONObject result = new JSONObject();
		result.put(root.getNodeName(), toValue(root));
		return result;
	}

	private static Object toValue(Element element) throws JSONException {
		JSONObject object = new JSONObject();
		NamedNodeMap attributes = element.getAttributes();
		for (int i = 0; i < attributes.getLength(); i++) {
			Node attribute = attributes.item(i);
			object.put(attribute.getNodeName(), attribute.getNodeValue());
		}
		StringBuilder text = new StringBuilder();
		NodeList children = element.getChildNodes();
		for (int i = 0; i < children.getLength(); i++) {
			Node child = children.item(i);
			if (child.getNodeType() == Node.ELEMENT_NODE) {
				object.accumulate(child.getNodeName(), toValue((Element) child));
			} else if (child.getNodeType() == Node.TEXT_NODE
					|| child.getNodeType() == Node.CDATA_SECTION_NODE) {
				text.append(child.getNodeValue());
			}
		}
		String content = text.toString().trim();
		if (object.length() == 0) {
			return content;
		}
		if (content.length() > 0) {
			object.accumulate("content", content);
		}
		return object;
	}
}
