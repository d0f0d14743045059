package com.lanleto.logic;

import com.lanleto.social.SocialContact;

/**
 * The interface Resolvable contact.
 */
public interface ResolvableContact {
	/**
	 * Is external source boolean.
	 *
	 * @return the boolean
	 */
	boolean isExternalSource();

	/**
	 * Is resolver contact boolean.
	 *
	 * @return the boolean
	 */
	boolean isResolverContact();

	/**
	 * Gets external id.
	 *
	 * @return the external id
	 */
	String getExternalId();

	/**
	 * Gets contact id.
	 *
	 * @return the contact id
	 */
	int getContactId();

	/**
	 * Sets contact id.
	 *
	 * @param contactId the contact id
	 */
	void setContactId(int contactId);

	/**
	 * Populate i contact.
	 *
	 * @param identity the identity
	 */
	void populateIContact(SocialContact identity);

	/**
	 * Gets phone.
	 *
	 * @return the phone
	 */
	String getPhone();

	/**
	 * Gets type.
	 *
	 * @return the type
	 */
	int getType();

	/**
	 * Gets roid.
	 *
	 * @return the roid
	 */
	String getROID();
}
