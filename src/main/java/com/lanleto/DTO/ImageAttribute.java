/*
 * Names three image attributes as CodedKey constants. Each carries a string key taken from
 * ResultBean and an index equal to its declaration order, 0 to 2.
 */
package com.lanleto.DTO;

import com.lanleto.logic.externalsources.beans.ResultBean;

public enum ImageAttribute implements CodedKey {

	LARGE_IMAGE(ResultBean.ATTR_IMAGE_RESOURCE, 0),							
	SMALL_IMAGE(ResultBean.ATTR_IMAGE_RESOURCE_SMALL, 1),
	IMAGE_URL(ResultBean.ATTR_IMAGE_URL, 2);
	
	private String value;
	private int index;
	
	ImageAttribute(String value, int index) {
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
