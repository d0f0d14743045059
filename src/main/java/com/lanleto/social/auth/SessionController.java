/*
 * Declares registration of a contact callback and a start operation.
 */
package com.lanleto.social.auth;

import com.lanleto.social.SocialContact;

public interface SessionController {
	void registerCallback(SocialContact callback);
	void start();
}
