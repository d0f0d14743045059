/*
 * Serializable bag of profile strings filled through setters, plus an ordered list of free-form
 * key/value attributes. Only some fields have getters here: title, summary, link, email, phone,
 * website and bio.
 */
package com.lanleto.DTO;

import java.io.Serializable;
import java.util.ArrayList;

public class ProfileData implements Serializable {

    private String location, website, phone, bio, company, 
	title, summary, link, email, birthday, gender, education, occupation, relationship;
	
	/**
	 * Created lazily by addAttribute, so it is null until the first attribute is added.
	 */
	private ArrayList<KeyValue> attributes;
	
	/**
	 * Appends in call order and keeps duplicates; adding the same key twice stores two KeyValue
	 * entries.
	 */
	public final void addAttribute(String key, String value) {
		if (this.attributes == null) {
			this.attributes = new ArrayList<KeyValue>();
		}
		this.attributes.add(new KeyValue(key, value));
	}
	
	/**
	 * Returns the internal list itself, or null when no attribute has been added, so callers must
	 * check for null, and any change they make alters this object.
	 */
	public final ArrayList<KeyValue> getAttributes() {
		return this.attributes;
	}
	
	public final String getTitle() {
		return this.title;
	}
	
	public final void setTitle(String title) {
		this.title = title;
	}
	
	public final String getSummary() {
		return this.summary;
	}
	
	public final void setSummary(String summary) {
		this.summary = summary;
	}
	
	public final String getLink() {
		return this.link;
	}
	
	public final void setLink(String link) {
		this.link = link;
	}
	
	public final String getEmail() {
		return this.email;
	}
	
	public final void setEmail(String email) {
		this.email = email;
	}
	
	public final String getPhone() {
		return this.phone;
	}
	
	public final void setPhone(String phone) {
		this.phone = phone;
	}
	
	public final String getWebsite() {
		return this.website;
	}
	
	public final void setWebsite(String website) {
		this.website = website;
	}
	
	public final void setCompany(String company) {
		this.company = company;
	}
	
	public final void setLocation(String location) {
		this.location = location;
	}
	
	public final String getBio() {
		return this.bio;
	}
	
	public final void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	
	public final void setGender(String value) {
		this.gender = value;
	}
	
	public final void setEducation(String education) {
		this.education = education;
	}
	
	public final void setOccupation(String occupation) {
		this.occupation = occupation;
	}
	
	public final void setRelationship(String relationship) {
		this.relationship = relationship;
	}
	
	public final void setBio(String value){
		this.bio = value;
	}
	
}
