/*
 * Three image kinds as CodedKey constants, keyed "avatar", "large" and "small" with indexes 0, 1
 * and 2.
 */
package com.lanleto.DTO;

public enum ImageKind implements CodedKey {

	AVATAR("avatar", 0),							
	LARGE_IMAGE("large", 1),
	SMALL_IMAGE("small", 2);
	
	private String value;
	private int index;
	
	ImageKind(String value, int index) {
		this.value = value;
		this.index = index;
	}
	
	@Override
	public final String getKey() {
		return this.value;
	}
	
	@Override
	public final int getIndex() {
		return this.index;
	}
	
}
