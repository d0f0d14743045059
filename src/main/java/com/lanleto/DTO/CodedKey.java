/*
 * Contract for enum keys: a string key and an integer index.
 */
package com.lanleto.DTO;

public interface CodedKey {

	public String getKey();
	public int getIndex();
	
}
