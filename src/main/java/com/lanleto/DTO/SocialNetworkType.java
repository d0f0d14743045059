/*
 * Contact network keys as CodedKey constants, with labels and indexes 0 to 7, plus conversion to
 * and from SocialNetworkEnum. Conversion is partial in both directions: SKYPE and MSN_MESSENGER
 * have no SocialNetworkEnum counterpart, and unmatched inputs yield null.
 */
package com.lanleto.DTO;

import com.lanleto.social.datatypes.SocialNetworkEnum;

public enum SocialNetworkType implements CodedKey {

	TWITTER("twitter", 0),
	FACEBOOK("facebook", 1),
	SKYPE("skype", 2),
	LINKEDIN("linkedin", 3),
	GOOGLE_PLUS("google-plus", 4),
	MSN_MESSENGER("msn-messenger", 5),
	ICQ("icq", 6),
	INSTAGRAM("instagram", 7);
	
	public String label;
	public int index;
	
	SocialNetworkType(String label, int index) {
		this.label = label;
		this.index = index;
	}
	
	/**
	 * Returns null for any SocialNetworkEnum constant not listed below; a null argument throws
	 * NullPointerException, because switching on a null enum does.
	 */
	public static CodedKey fromSocialNetwork(SocialNetworkEnum value) {
		SocialNetworkType key = null;
		switch(value) {
			case FACEBOOK:
				key = SocialNetworkType.FACEBOOK;
				break;
			case TWITTER:
				key = SocialNetworkType.TWITTER;
				break;
			case GOOGLEPLUS:
				key = SocialNetworkType.GOOGLE_PLUS;
				break;
			case INSTAGRAM:
				key = SocialNetworkType.INSTAGRAM;
				break;
			case LINKEDIN:
				key = SocialNetworkType.LINKEDIN;
				break;
			case ICQ:
				key = SocialNetworkType.ICQ;
				break;
			default:
				break;
		}
		return key;
	}
	
	/**
	 * Maps back to SocialNetworkEnum; SKYPE and MSN_MESSENGER return null, so callers must handle
	 * null.
	 */
	public final SocialNetworkEnum toSocialNetwork() {
		SocialNetworkEnum value = null;
		switch(this) {
			case TWITTER:
				value = SocialNetworkEnum.TWITTER;
				break;
			case FACEBOOK:
				value = SocialNetworkEnum.FACEBOOK;
				break;
			case LINKEDIN:
				value = SocialNetworkEnum.LINKEDIN;
				break;
			case ICQ:
				value = SocialNetworkEnum.ICQ;
				break;
			case GOOGLE_PLUS:
				value = SocialNetworkEnum.GOOGLEPLUS;
				break;
			case INSTAGRAM:
				value = SocialNetworkEnum.INSTAGRAM;
				break;
			case MSN_MESSENGER:
			case SKYPE:
			default:
				break;
		}
		return value;
	}
	
	/**
	 * Returns the label, such as "google-plus" for GOOGLE_PLUS.
	 */
	@Override
	public final String getKey() {
		return this.label;
	}
	
	@Override
	public final int getIndex() {
		return this.index;
	}
	
}
