/*
 * Receives identity-list events for SocialSelectorWidget and turns them into state changes on it.
 * These cover identity arrays, the selected network and its icon, the search text, the current
 * identity and the reassociating flag. Most calls delegate to widget methods, but onNetwork and
 * onIdentitiesToggled write the widget's fields directly. onIdentitiesToggled also reorders the
 * identity array before reopening either the chooser or the identity list.
 */
package com.lanleto.widgetframework.widgets.social;

import com.lanleto.DrawableResources;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.widgetframework.ui.uiwidget.HorizontalSocialWidget;
import com.lanleto.widgetframework.widgets.IdentityListListener;

import java.util.ArrayList;

final class SocialSelectorCallbacks implements IdentityListListener {
    final SocialSelectorWidget owner;

    SocialSelectorCallbacks(SocialSelectorWidget socialSelectorWidget) {
        this.owner = socialSelectorWidget;
    }

    @Override // com.lanleto.widgetframework.widgets.IdentityListListener
    public final void onIdentities(SocialIdentityDetails[] identities) {
        this.owner.setIdentities(identities);
    }

    @Override // com.lanleto.widgetframework.widgets.IdentityListListener
    public final void onNetwork(SocialNetworkEnum network) {
        int iconRes;
        // The network is stored before the icon is chosen, so a later showAccountChooser passes it
        // to the dialog.
        this.owner.selectedNetwork = network;
        HorizontalSocialWidget c = this.owner.socialWidget;
        // Uses the widget's shared ordinal table: indices 1 to 6 pick a network icon, while 7, 8
        // and the unmapped 0 all fall to default. For example, SocialNetworkEnum.XING maps to 8
        // and so gets icon_icq.
        switch (SocialSelectorWidget.getNetworkIndexMap()[network.ordinal()]) {
            case 1:
                iconRes = DrawableResources.icon_calls;
                break;
            case 2:
                iconRes = DrawableResources.facebook_p;
                break;
            case 3:
                iconRes = DrawableResources.twitter_p;
                break;
            case 4:
                iconRes = DrawableResources.google_p;
                break;
            case 5:
                iconRes = DrawableResources.instagram_p;
                break;
            case 6:
                iconRes = DrawableResources.linkdin_p;
                break;
            default:
                iconRes = DrawableResources.icon_icq;
                break;
        }
        c.setIconRes(iconRes);
    }

    @Override // com.lanleto.widgetframework.widgets.IdentityListListener
    public final void onIdentityToggled(SocialIdentityDetails socialIdentityDetails, boolean z) {
        this.owner.setCurrentIdentity(socialIdentityDetails, z);
    }

    @Override // com.lanleto.widgetframework.widgets.IdentityListListener
    public final void onIdentityItem(SocialIdentity socialIdentity) {
        this.owner.addAccountToIdentity(socialIdentity);
    }

    @Override // com.lanleto.widgetframework.widgets.IdentityListListener
    public final void onText(String str) {
        this.owner.searchText = str;
    }

    @Override // com.lanleto.widgetframework.widgets.IdentityListListener
    public final void onIdentity(SocialIdentityDetails socialIdentityDetails) {
        // The field is set directly rather than through setCurrentIdentity, so the reassociating
        // check and the locked flag are bypassed.
        this.owner.currentIdentity = socialIdentityDetails;
        this.owner.showDetails();
    }

    @Override // com.lanleto.widgetframework.widgets.IdentityListListener
    public final void onRefresh() {
        // Clearing this flag lets the next setCurrentIdentity call take effect again.
        this.owner.reassociating = false;
    }

    @Override // com.lanleto.widgetframework.widgets.IdentityListListener
    public final void onIdentitiesToggled(SocialIdentityDetails[] identities, boolean toggleNetwork) {
        ArrayList<SocialIdentityDetails> arrayList = new ArrayList<>();
        for (SocialIdentityDetails socialIdentityDetails2 : identities) {
            arrayList.add(socialIdentityDetails2);
        }
        // remove drops only the first element equal to the current identity; later equal entries
        // stay in the list.
        if (arrayList.contains(this.owner.currentIdentity)) {
            arrayList.remove(this.owner.currentIdentity);
        }
        ArrayList<SocialIdentityDetails> arrayList2 = new ArrayList<>();
        // The current identity is always placed first. For example, [A, B, C] with current B
        // becomes [B, A, C], and with a current D that is not in the list it becomes [D, A, B, C].
        arrayList2.add(this.owner.currentIdentity);
        arrayList2.addAll(arrayList);
        SocialSelectorWidget socialSelectorWidget = this.owner;
        socialSelectorWidget.identities = (SocialIdentityDetails[]) arrayList2.toArray(new SocialIdentityDetails[arrayList2.size()]);
        if (toggleNetwork) {
            // After the reordering above, index 0 is the current identity, so the chooser opens on
            // it.
            this.owner.showAccountChooser(0);
        } else {
            this.owner.showIdentities();
        }
    }
}
