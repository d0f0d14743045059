/*
 * Lists the supported networks with a fixed numeric id, a display name, a short name, freshness
 * pairs for each content type, and flags for what each network can search, whether stream or
 * search access needs authorization, and login support. fromId looks a network up by its id, and
 * two methods read the freshness pair for a ContentType, falling back to 5 and 14.
 */
package com.lanleto.social.datatypes;

import com.lanleto.logic.IKeepable;
import com.lanleto.logic.social.state.ContentType;

public enum SocialNetworkEnum implements IKeepable {

	/**
	 * Arguments run id, caller-ID freshness, full-details freshness, stream auth, search auth,
	 * display name, short name, then search phones, search names, login support and search emails,
	 * which differs from the field order.
	 */
	LOCAL (1,new int[]{5,14},new int[]{5,14},false,false,"Local","P",true,false,false,false),
    FACEBOOK(2,new int[]{5,14},new int[]{5,14},false,true,"Facebook","FB",true,true,true,true),
    TWITTER(3,new int[]{5,14},	new int[]{5,14},false,true,"Twitter","TW",false,true,true,false),
    GOOGLEPLUS(4,new int[]{5,14}, new int[]{5,14},false,true,"Google+","GP",false,true,true,false),
    INSTAGRAM(5,new int[]{5,14},new int[]{5,14},false,true,"Instagram","IN",false,true,true,false),
    LINKEDIN(6,new int[]{5,14},new int[]{5,14},true,true,"LinkedIn","LN",false,true,true,false),
    ICQ(7,new int[]{5,14},new int[]{5,14},false,false,"ICQ","IC",false,false,false,false),
    XING(8,new int[]{5,14},new int[]{5,14},true,true,"XING","XG",false,false,true,false)
    ;
                      

    protected final int id;
    /**
     * Each freshness array is read as a pair: index 0 by getFreshnessTimeUnitValue and index 1 by
     * getFreshnessValue; every constant passes {5,14}.
     */
    protected final int[] callerIdFreshness;
    protected final int[] fullDetailsFreshness;
    /**
     * These are boxed Booleans, and the primitive boolean getters unbox them, so a null value
     * would throw.
     */
    protected final Boolean streamRequiresAuth;
    protected final Boolean searchRequiresAuth;
    protected final String displayName;
    protected final Boolean searchPhones;
    protected final Boolean searchNames;
    protected final Boolean doesSupportLogin;
    protected final Boolean searchEmails;
    protected final String shortName;

    private SocialNetworkEnum(Integer id,int[] callerIdFreshness,int[] fullDetailsFreshness, Boolean streamRequiresAuth, Boolean searchRequiresAuth, String displayName, String shortName, 
            Boolean searchPhones, Boolean searchNames, Boolean doesSupportLogin, Boolean searchEmails) {
        this.id = id;
        this.callerIdFreshness = callerIdFreshness;
        this.fullDetailsFreshness = fullDetailsFreshness;
        this.streamRequiresAuth = streamRequiresAuth;
        this.searchRequiresAuth = searchRequiresAuth;
        this.displayName = displayName;
        this.searchPhones = searchPhones;
        this.searchNames = searchNames;
        this.doesSupportLogin = doesSupportLogin;
        this.searchEmails = searchEmails;
        this.shortName = shortName;
    }

    public final String getDisplayName() {
        return displayName;
    }

    public final Boolean shouldAuthForStream() {
        return streamRequiresAuth;
    }

    public final boolean canSearchNames() {
        return this.searchNames;
    }

    public final boolean canSearchPhones() {
        return this.searchPhones;
    }

    public final boolean canSearchEmails() {
        return this.searchEmails;
    }


    public final Boolean shouldAuthForSearch() {
        return searchRequiresAuth;
    }
    
    public final int getId() {
        return id;
    }
    public final String getShortName() {
        return this.shortName;
    }

    /**
     * Returns index 0 of the matching array for Caller_ID or Details and 5 for any other
     * ContentType; a null contentType makes the switch throw.
     */
    public final int getFreshnessTimeUnitValue(ContentType contentType) {
        int ret=5;

        switch(contentType) {
            case Caller_ID: {ret=this.callerIdFreshness[0]; break;}
            case Details  : {ret=this.fullDetailsFreshness[0]; break;}
            default: break;
        }

        return ret;
    }
    
    /**
     * Adds one to index 1, so the stored 14 gives 15 for Caller_ID or Details, while other content
     * types get the default 14 without the added one.
     */
    public final int getFreshnessValue(ContentType contentType) {
        int ret=14;
        
        switch(contentType) {
            case Caller_ID: {ret=this.callerIdFreshness[1]+1; break;}
            case Details  : {ret=this.fullDetailsFreshness[1]+1; break;}
            default: break;
        }
        
        return ret;
    }

    public final boolean isLoginSupported() {
        return this.doesSupportLogin;
    }

    /**
     * Scans values() in order and returns the first constant whose id equals value, or null if
     * none does; 6 gives LINKEDIN and 9 gives null.
     */
    public static SocialNetworkEnum fromId(int value) {
        SocialNetworkEnum ret=null;

        for (SocialNetworkEnum item : SocialNetworkEnum.values()) {
            if ( value == item.getId() ) {
                ret=item;
                break;
            }
        }

        return ret;
    }


}
