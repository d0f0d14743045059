/*
 * Extends DTOContact with a filter string kept beside the contact data. Each constructor only
 * forwards its arguments to the matching DTOContact constructor, so the filter stays null until
 * setFilter is called, and getFilter returns it unchanged.
 */
package com.lanleto.logic.externalsources.beans;

import android.os.Parcel;

import com.lanleto.DTO.DTOContact;

/**
 * DTOContact that carries a filter string.
 */
public class FilterableDTOContact extends DTOContact {	
	
	private static final long serialVersionUID = -2558186976186776137L;
	private String mFilter = null;
	
	public FilterableDTOContact(){
		super();				
	}
	
	public FilterableDTOContact(Parcel in) {
		super(in);
	}	

	public FilterableDTOContact(String fullName, String phone) {
		super(fullName, phone);
	}

	public FilterableDTOContact(String fullName, String phone, String number) {
		super(fullName, phone, number);
	}

	public void setFilter(String filter){
		mFilter = filter;
	}

	public String getFilter(){
		return mFilter;
	}
}
