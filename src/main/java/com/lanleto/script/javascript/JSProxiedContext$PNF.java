/*
 * Bound as PNF so scripts can pass the E164, INTERNATIONAL, NATIONAL and RFC3966 PhoneNumberFormat
 * constants to the phoneUtil object bound alongside it.
 */
package com.lanleto.script.javascript;

import com.google.i18n.phonenumbers.PhoneNumberUtil.PhoneNumberFormat;
import com.lanleto.logic.IKeepable;

public class JSProxiedContext$PNF implements IKeepable {
	
	public PhoneNumberFormat E164 = PhoneNumberFormat.E164;
	public PhoneNumberFormat INTERNATIONAL = PhoneNumberFormat.INTERNATIONAL;
	public PhoneNumberFormat NATIONAL = PhoneNumberFormat.NATIONAL;
	public PhoneNumberFormat RFC3966 = PhoneNumberFormat.RFC3966;
}
