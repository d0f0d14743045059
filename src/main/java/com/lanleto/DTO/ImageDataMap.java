/*
 * Groups ImageData values under CodedKey keys, optionally tagged with an ExtendedDataEnum. The
 * keys are enum constants, so lookups match by identity, and ImageKind.LARGE_IMAGE and
 * ImageAttribute.LARGE_IMAGE are separate entries.
 */
package com.lanleto.DTO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

public final class ImageDataMap implements Serializable {

	private ExtendedDataEnum extendedData;
	private HashMap<CodedKey, ImageData> entries = null;
	
	public ImageDataMap() {
		this.entries = new HashMap<CodedKey, ImageData>();
	}
	
	public ImageDataMap(ExtendedDataEnum extendedData) {
		this();
		this.extendedData = extendedData;
	}
	
	public final ImageData getImageData(CodedKey key) {
		// Yields null for an absent key; a key stored with a null value also yields null.
		return this.entries.containsKey(key) ? this.entries.get(key) : null;
	}
	
	public final CodedKey[] getKeys() {
		ArrayList<CodedKey> list = new ArrayList<CodedKey>();
		if (this.entries != null) {
			for (CodedKey key : this.entries.keySet()) {
				list.add(key);
			}
		}
		// The array order follows HashMap iteration, not the enum index.
		return list.toArray(new CodedKey[list.size()]);
	}
	
	public final void putImageData(CodedKey key, ImageData data) {
		this.entries.put(key, data);
	}
	
	/**
	 * Returns true if no entries were found
	 * and false otherwise.
	 */
	public final boolean isEmpty() {
		return this.entries == null || (this.entries != null && this.entries.size() == 0);
	}
	
	public final boolean hasKey(CodedKey key) {
		return this.entries.containsKey(key);
	}
}
