package com.lanleto.logic;

import com.lanleto.DTO.FacebookUserDetailsResponseItem;

/**
 * The interface Facebook profile listener.
 */
public interface FacebookProfileListener {
	/**
	 * On profile loaded.
	 *
	 * @param profile the profile
	 */
	void onProfileLoaded(FacebookUserDetailsResponseItem profile);
}
