/*
 * Ranks photo sources by a numeric priority, which priority() returns, and maps social networks
 * onto their matching photo source.
 */
package com.lanleto.social.datatypes;

import com.lanleto.logic.IKeepable;

public enum PhotoSourceEnum  implements IKeepable
{
	RESOLVER(2),
	LOCAL(1),
	/**
	 * Shares priority 1 with LOCAL; fromSocialNetworkEnum never returns this constant, RESOLVER or
	 * RESOLVER_DEFAULT.
	 */
	LOCAL_LKUP(1),
	
	FACEBOOK(3),
	TWITTER(4),
	LINKEDIN(5),
	GOOGLEPLUS(6),
	INSTAGRAM(7),
	RESOLVER_DEFAULT(8);
	
	public int mPriority; 
	
	private PhotoSourceEnum(int priority) {
		mPriority = priority;
	}
	
	public final int priority() {return mPriority;}
	
	/**
	 * Unlike NameSourceEnum, LOCAL has a mapping here; ICQ and XING reach the default case and
	 * give null.
	 */
	public static PhotoSourceEnum fromSocialNetworkEnum(SocialNetworkEnum parent) {
		PhotoSourceEnum ret = null;
		
		switch (parent) {
		case FACEBOOK: {ret = PhotoSourceEnum.FACEBOOK; break;}
		case TWITTER: {ret = PhotoSourceEnum.TWITTER; break;}
		case LINKEDIN: {ret = PhotoSourceEnum.LINKEDIN; break;}
		case GOOGLEPLUS: {ret = PhotoSourceEnum.GOOGLEPLUS; break;}
		case INSTAGRAM: {ret = PhotoSourceEnum.INSTAGRAM; break;}
		case LOCAL: {ret = PhotoSourceEnum.LOCAL; break;}
		default: break;
		}
		
		return ret;
	}
}
