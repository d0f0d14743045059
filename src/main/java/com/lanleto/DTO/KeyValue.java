/*
 * Immutable string pair, set once in the constructor and read back unchanged.
 */
package com.lanleto.DTO;

public final class KeyValue {

	private String key, value;
	
	public KeyValue(String key, String value) {
		this.key = key;
		this.value = value;
	}
	
	public final String getKey() {
		return key;
	}
	
	public final String getValue() {
		return value;
	}
	
}
