package com.lanleto.widgetframework.broadcast;

import android.graphics.Bitmap;

import com.lanleto.social.datatypes.NameSourceEnum;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.util.registry.Trackable;

/**
 * SourceListener abstract class that implements Trackable Object
 *
 * @see Trackable
 */
public abstract class SourceListener implements Trackable<Object> {

    /**
     * This callback method identifies when a refresh has occurred.
     */
    public abstract void onRefresh();

    /**
     * This callback method identifies a new index position.
     *
     * @param position The position of the index.
     */
    public abstract void onPosition(final int position);

    /**
     * This callback method identifies when a name source has been selected.
     *
     * @param nameSource the identifier of the name selected
     */
    public abstract void onNameSource(final NameSourceEnum nameSource);

    /**
     * This callback method identifies when a photo source has been selected.
     *
     * @param photoSource the photo source selected
     */
    public abstract void onPhotoSource(final PhotoSourceEnum photoSource);

    /**
     * This callback method identifies when a new social network has been
     * selected.
     *
     * @param network social network that should be used
     */
    public abstract void onNetwork(final SocialNetworkEnum network);

    /**
     * This callback method identifies when a new social network has been
     * selected and also indicates its index.
     *
     * @param network social network that should be used
     * @param index   of that social network
     */
    public abstract void onNetworkIndex(final SocialNetworkEnum network,
                                        final int index);

    /**
     * This callback method identifies when the widgets should be displayed
     * to the user.
     */
    public abstract void onShow();

    /**
     * This callback method reports a progress value.
     */
    public abstract void onProgress(final int count);


    /**
     * This callback method reports a count; does nothing by default.
     */
    public void onCount(final int count) {}

    /**
     * This callback method identifies when the widgets should not be
     * displayed to the user.
     */
    public abstract void onHide();

    /**
     * This callback method identifies when a network is turned off.
     *
     * @param network The social network that was turned off.
     */
    public void onNetworkOff(final SocialNetworkEnum network) {
    }

    /**
     * This callback method identifies when the enabled state has changed.
     *
     * @param enabled A logical value indicating the enabled state.
     */
    public void onEnabled(final boolean enabled) {
    }

    /**
     * This callback method delivers a bitmap for a photo source.
     *
     * @param photoSource The photo source.
     * @param bitmap      The bitmap for that source.
     */
    public void onPhotoBitmap(
            final PhotoSourceEnum photoSource, final Bitmap bitmap) {

    }

}
