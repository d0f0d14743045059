/*
 * Relays SocialContact observer events to the owner's widgetModel. While owner.resolving is true
 * it drops network index, network, refresh, show, hide, progress, count and network-off events.
 * Position, photo source, name source, enabled and photo bitmap events always pass through.
 * Dropped events are neither queued nor replayed here.
 */
package com.lanleto.logic;

import android.graphics.Bitmap;

import com.lanleto.social.datatypes.NameSourceEnum;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.widgetframework.broadcast.SourceListener;

final class ResolverCallbackForwarder extends SourceListener {

    final ContactIdentityResolver owner;

    ResolverCallbackForwarder(ContactIdentityResolver owner) {
        this.owner = owner;
    }

    @Override
    public final void onNetworkIndex(final SocialNetworkEnum network, int index) {
        // resolving is read on every event, so forwarding resumes as soon as onResolvingDone
        // clears it.
        if (!owner.resolving) {
            owner.widgetModel.notifyNetworkIndex(network, index);
        }
    }

    @Override
    public final void onPosition(int pos) {
        owner.widgetModel.notifyPosition(pos);
    }

    @Override
    public final void onPhotoSource(PhotoSourceEnum source) {
        owner.widgetModel.notifyPhotoSource(source);
    }

    @Override
    public final void onNameSource(NameSourceEnum source) {
        owner.widgetModel.notifyNameSource(source);
    }

    @Override
    public final void onNetwork(SocialNetworkEnum network) {
        if (!owner.resolving) {
            owner.widgetModel.notifyNetwork(network);
        }
    }

    @Override
    public final void onRefresh() {
        if (!owner.resolving) {
            owner.widgetModel.notifyRefresh();
        }
    }

    @Override
    public final void onShow() {
        if (!owner.resolving) {
            owner.widgetModel.notifyShow();
        }
    }

    @Override
    public final void onHide() {
        if (!owner.resolving) {
            owner.widgetModel.notifyHide();
        }
    }

    @Override
    public final void onProgress(final int status) {
        if (!owner.resolving) {
            owner.widgetModel.notifyProgress(status);
        }
    }

    @Override
    public final void onCount(int count) {
        // The superclass handler runs first, even while resolving.
        super.onCount(count);
        if (!owner.resolving) {
            owner.widgetModel.notifyCount(count);
        }
    }

    @Override
    public final void onNetworkOff(SocialNetworkEnum network) {
        // As in onCount, the superclass handler runs whether or not the event is then forwarded.
        super.onNetworkOff(network);
        if (!owner.resolving) {
            owner.widgetModel.notifyNetworkOff(network);
        }
    }

    @Override
    public final void onEnabled(boolean enabled) {
        owner.widgetModel.notifyEnabled(enabled);
    }

    @Override
    public final void onPhotoBitmap(final PhotoSourceEnum source, Bitmap bitmap) {
        owner.widgetModel.notifyPhotoBitmap(source, bitmap);
    }
}
