/*
 * Ranks name sources by a numeric priority and maps each social network onto its matching name
 * source.
 */
package com.lanleto.social.datatypes;

import com.lanleto.logic.IKeepable;

public enum NameSourceEnum  implements IKeepable
{
	RESOLVER (2),
	LOCAL (1),
	/**
	 * Shares priority 7 with INSTAGRAM, so the priority alone does not tell these two apart.
	 */
	RESOLVER_FULLNAME (7),
	
	FACEBOOK (3),
	TWITTER (4),
	LINKEDIN (5),
	GOOGLEPLUS (6),
	INSTAGRAM (7);
	
    public int priority;
	
	private NameSourceEnum(int priority) {
		this.priority = priority;
	}
	
	/**
	 * LOCAL, ICQ and XING hit the default case and give null; a null argument makes the switch
	 * throw.
	 */
	public static NameSourceEnum fromSocialEnum (SocialNetworkEnum parent) {
		NameSourceEnum ret = null;
		
		switch (parent) {
		case GOOGLEPLUS: {ret = NameSourceEnum.GOOGLEPLUS; break;}
		case FACEBOOK: {ret = NameSourceEnum.FACEBOOK; break;}
		case INSTAGRAM: {ret = NameSourceEnum.INSTAGRAM; break;}
		case LINKEDIN: {ret = NameSourceEnum.LINKEDIN; break;}
		case TWITTER: {ret = NameSourceEnum.TWITTER; break;}
		default: break;
		}
		
		return ret;
	}
}
