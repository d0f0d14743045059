/*
 * Turns SourceListener events into field updates on the CallerIdWidget controller, reading values
 * from the controller's account and writing them through setField or setFieldWithPhoto. Photo and
 * name events act only while the account reports an extra picture or name for the controller's
 * fullDetails and the new source ranks better (lower number) than the one kept. Network and
 * refresh events fill field 256 only while the controller has no status. The priority values
 * stored on the controller are what stop weaker later sources from overwriting stronger ones.
 */
package com.lanleto.widgetframework;

import android.text.TextUtils;

import com.lanleto.R;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.SocialNetworkManager;
import com.lanleto.social.datatypes.NameSourceEnum;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.util.CalendarUtils;
import com.lanleto.util.RelativeDateFormatter;
import com.lanleto.widgetframework.broadcast.SourceListener;
import com.lanleto.widgetframework.widgets.social.ContactHeaderWidget;

import java.util.GregorianCalendar;

/**
 * Reacts to contact data events for the caller ID widget
 */
final class ContactDataListener extends SourceListener {
    final CallerIdWidget controller;

    /**
     * Constructs a listener for a given controller
     */
    ContactDataListener(final CallerIdWidget controller) {
        this.controller = controller;
    }

    @Override
    public void onPhotoSource(final PhotoSourceEnum source) {
        final String photoUrl = controller.account.getPhotoUrl(source);
        DebugLog.logVerbose(this, "Micro | onNewPictureSource (" + source + ") - " + photoUrl);
        // A lower mPriority wins, but bestPhotoPriority is not changed here, so several better
        // sources arriving before a photo is set can each trigger setFieldWithPhoto.
        if (controller.account.hasExtraPicture(controller.fullDetails) && source.mPriority < controller.bestPhotoPriority) {
            controller.setFieldWithPhoto(16, ContactHeaderWidget.buildImageUrl(source, photoUrl), source);
        }
    }

    @Override
    public void onNameSource(final NameSourceEnum source) {
        final String name = controller.account.getName(source);
        DebugLog.logVerbose(this, "Micro | onNewNameSource (" + source + ") - " + name);
        // A strictly lower value wins, and the new priority is stored before the name is set: with
        // networkPriority at 3, a source of priority 2 replaces the name, while a second source of
        // priority 2 is then ignored.
        if (controller.account.hasExtraName(controller.fullDetails) && CallerIdWidget.getSourcePriority(source) < controller.networkPriority) {
            controller.networkPriority = CallerIdWidget.getSourcePriority(source);
            controller.setField(1, name);
        }
    }

    @Override
    public void onNetwork(final SocialNetworkEnum network) {
        DebugLog.logDebug(this, "onIdentityAndFeeds - " + network);
        if (!controller.hasStatus() && controller.account.hasAnyIdentity()) {
            final SocialIdentityDetails details = controller.account.getIdentityDetails(network);
            if (details != null) {
                // Falls back from current_title to work to current_company, keeping the first
                // non-empty value; for LinkedIn, a non-empty headline replaces whichever value was
                // found.
                String current = details.getExtra("current_title");
                if (TextUtils.isEmpty(current)) {
                    current = details.getExtra("work");
                }
                if (TextUtils.isEmpty(current)) {
                    current = details.getExtra("current_company");
                }

                if (network == SocialNetworkEnum.LINKEDIN) {
                    final String linkedInTitle = details.getExtra("headline");
                    if (!TextUtils.isEmpty(linkedInTitle))  {
                        current = linkedInTitle;
                    }
                }
                DebugLog.logDebug(this, "current prop from " + network + " - " + (current == null ? "null" : current));
                if (!TextUtils.isEmpty(current)) {
                    controller.setField(256, current);
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        DebugLog.logDebug(this, "onBirthday");
        if (!controller.hasStatus() && controller.account.hasAnyIdentity()) {
            GregorianCalendar cd = controller.account.getBirthday();
            // Writes the same field 256 as onNetwork, plus field 4096 holding the gift drawable's
            // resource id as a decimal string, when the birthday passes
            // CalendarUtils.isWithinRange with these bounds.
            if (CalendarUtils.isWithinRange(cd, 5, 14, 5, 14, true)) {
                String calFormat = RelativeDateFormatter.formatRelative(cd.getTimeInMillis());
                controller.setField(256, calFormat);
                controller.setField(4096, String.valueOf(R.drawable.icon_gift));
            }
        }
    }

    @Override
    public void onNetworkIndex(final SocialNetworkEnum network, final int position) {
        // Only position 16 is acted on, and only when it changes the stored priority, so repeated
        // events do not trigger setCallback (the network fetch) again.
        if (position == 16 && CallerIdWidget.getNetworkPriority(controller, network) != position) {
            CallerIdWidget.setNetworkPriority(controller, network, position);
            DebugLog.logDebug(this, "asking social manager for network and populating contact");
            SocialNetworkManager.getInstance().createNetworkHandler(network).setCallback(controller.account);
        }
    }

    /**
     * Progress, show, position and hide events need no reaction here.
     */
    @Override
    public void onProgress(final int progress) {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onPosition(final int position) {
    }

    @Override
    public void onHide() {
    }
}
