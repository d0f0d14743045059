package com.lanleto.widgetframework;

import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.datatypes.SocialNetworkEnum;

// common interface via which social association result may be returned
public interface SocialAssocDialogListener
{
    /**
     * Only one of these two is called per dismissal: the chosen identity if there is one,
     * otherwise the network.
     */
    void onIdentitySelected(final SocialIdentityDetails socialIdentity);
    void onNetworkSelected(final SocialNetworkEnum network);
}
