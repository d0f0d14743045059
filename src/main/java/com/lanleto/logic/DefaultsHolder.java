/*
 * Holds the missed-call notification mode used when no preference is stored.
 */
package com.lanleto.logic;

import com.lanleto.logic.notify2.MissedCallNotifyMode;

final class DefaultsHolder {

	protected static final MissedCallNotifyMode defaultFilter = MissedCallNotifyMode.CONTACTSNOTONPHONE;
	
}
