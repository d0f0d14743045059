package com.lanleto.script.javascript;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.Map;
import java.util.logging.Level;

public abstract class JsonModel implements Serializable {

	/**
	 * UID
	 */
	private static final long serialVersionUID = 1L;
	
	protected static final Gson GSON = new Gson();
	
		
	/**
	 * Converts a json element to a string map
	 * 
	 * @param element json element, array or object
	 * @return hashmap
	 */
	public static Map<String, String> toMap(JsonElement element) {
		if (element == null) {
			return null;
		}
		Gson gson = new Gson();
		try {
			return gson.fromJson(element, new StringMapTypeToken().getType());
		} catch (Exception e) {
			JSContext.LOG.log(Level.SEVERE, e.getMessage(), e);
		}
		return null;
	}
	
	public static JsonModel fromJson(String json, Type type) {
		return (JsonModel) GSON.fromJson(json, type);
    }
}
