package com.lanleto.widgetframework.broadcast;

import android.graphics.Bitmap;

import com.lanleto.social.datatypes.NameSourceEnum;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.util.AppManager;
import com.lanleto.util.registry.WeakRegistry;

import java.util.ArrayList;

/******************************************************************************
 * NetworkSourceRegistry class that implements a registry of SourceListeners.
 *
 * <p/>Each registered item will receive corresponding callback calls from the
 * registry via SourceListener interface.
 *
 * @see SourceListener
 */
public final class NetworkSourceRegistry
        extends WeakRegistry<Object, SourceListener> {

    //
    // Public
    //

    /**
     * Notifies subscribers that a new network has been selected, together
     * with its index.  Listeners are called directly.
     *
     * @param network selected network
     * @param index   of that network.
     *
     * @return True if a registered object was notified.  False if no registered
     * object was notified.
     */
    public final boolean notifyNetworkIndex(final SocialNetworkEnum network,
                                            final int index) {
        // Unlike every other notify method, this calls each listener directly on the calling
        // thread, so every onNetworkIndex callback has returned before this method returns.
        boolean notified = false;

        // An empty list makes this a no-op that returns false.
        ArrayList<SourceListener> lItems = getLiveItems();

        if (lItems.size() > 0) {
            // Listeners are called in list order. An exception thrown by one leaves the rest
            // uncalled and propagates to the caller.
            for (final SourceListener i : lItems)
                i.onNetworkIndex(network, index);

            notified = true;
        }
        else
            notified = false;

        // The result only says whether the list was non-empty, not whether any listener acted on
        // the call.
        return notified;
    }

    /**
     * Notifies subscribers that a new network has been selected.
     *
     * @param network selected network
     *
     * @return True if a registered object was notified.  False if no registered
     * object was notified.
     */
    public final boolean notifyNetwork(final SocialNetworkEnum network) {
        // Each listener gets its own task through AppManager.post instead of a direct call. True
        // therefore means tasks were posted, not that onNetwork has run.
        boolean notified = false;

        ArrayList<SourceListener> lItems = getLiveItems();

        if (lItems.size() > 0) {
            // Each task keeps its own reference to the listener, so removing the listener from the
            // registry afterwards does not cancel the task.
            for (final SourceListener i : lItems)
                AppManager.post(new NetworkNotifyTask(this, i, network));


            notified = true;
        }
        else
            notified = false;

        return notified;
    }

    /**
     * Notifies subscribers that a photo source has been selected.
     *
     * @param photoSource selected photo source
     * @return True if a registered object was notified.  False if no registered
     * object was notified.
     */
    public final boolean notifyPhotoSource(final PhotoSourceEnum photoSource) {
        // Same pattern as notifyNetwork: one posted task per listener, and true whenever at least
        // one listener was listed.
        boolean notified = false;

        ArrayList<SourceListener> lItems = getLiveItems();

        if (lItems.size() > 0) {
            for (final SourceListener i : lItems)
                AppManager.post(new PhotoNotifyTask(this, i, photoSource));

            notified = true;
        }
        else
            notified = false;

        return notified;
    }

    /**
     * Notifies subscribers that a name source has been selected.
     *
     * @param nameSource  selected name source
     * @return True if a registered object was notified.  False if no registered
     * object was notified.
     */
    public final boolean notifyNameSource(final NameSourceEnum nameSource) {
        // Same pattern as notifyNetwork: one NameNotifyTask per listener, and false only for an
        // empty list.
        boolean notified = false;

        ArrayList<SourceListener> lItems = getLiveItems();

        if (lItems.size() > 0) {
            for (final SourceListener i : lItems)
                AppManager.post(new NameNotifyTask(this, i, nameSource));

            notified = true;
        }
        else
            notified = false;

        return notified;
    }

    /**
     * Notifies subscribers of a new index position.
     *
     * @param position of the index
     *
     * @return True if a registered object was notified.  False if no registered
     * object was notified.
     */
    public final boolean notifyPosition(final int position) {
        // The position is carried by IndexNotifyTask, which passes it to onPosition.
        boolean notified = false;

        ArrayList<SourceListener> lItems = getLiveItems();

        if (lItems.size() > 0) {
            for (final SourceListener i : lItems)
                AppManager.post(new IndexNotifyTask(this, i, position));

            notified = true;
        }
        else
            notified = false;

        return notified;
    }

    /**
     * Notifies subscribers that a refresh has occurred.
     *
     * @return True if a registered object was notified.  False if no registered
     * object was notified.
     */
    public final boolean notifyRefresh() {
        // Carries no payload; each listener gets its own RefreshNotifyTask.
        boolean notified = false;

        ArrayList<SourceListener> lItems = getLiveItems();

        if (lItems.size() > 0) {
            for (final SourceListener i : lItems)
                AppManager.post(new RefreshNotifyTask(this, i));

            notified = true;
        }
        else
            notified = false;

        return notified;
    }

    /**
     * Notifies subscribers that they should be shown.
     *
     * @return True if a registered object was notified.  False if no registered
     * object was notified.
     */
    public final boolean notifyShow() {
        // Carries no payload; each listener gets its own ShowNotifyTask.
        boolean notified = false;

        ArrayList<SourceListener> lItems = getLiveItems();

        if (lItems.size() > 0) {
            for (final SourceListener i : lItems)
                AppManager.post(new ShowNotifyTask(this, i));

            notified = true;
        }
        else
            notified = false;

        return notified;
    }

    /**
     * Notifies subscribers that they should be hidden.
     *
     * @return True if a registered object was notified.  False if no registered
     * object was notified.
     */
    public final boolean notifyHide() {
        // Carries no payload; each listener gets its own HideNotifyTask.
        boolean notified = false;

        ArrayList<SourceListener> lItems = getLiveItems();

        if (lItems.size() > 0) {
            for (final SourceListener i : lItems)
                AppManager.post(new HideNotifyTask(this, i));

            notified = true;
        }
        else
            notified = false;

        return notified;
    }

    /**
     * Notifies subscribers of a progress value.
     *
     * @param progress the progress value
     *
     * @return True if a registered object was notified.  False if no registered
     * object was notified.
     */
    public final boolean notifyProgress(final int progress) {
        // The task posted for progress is NameWidget, which calls onProgress with this value.
        boolean notified = false;

        ArrayList<SourceListener> lItems = getLiveItems();

        if (lItems.size() > 0) {
            for (final SourceListener i : lItems)
                AppManager.post(new NameWidget(this, i, progress));

            notified = true;
        }
        else
            notified = false;

        return notified;
    }

    /**
     * Notifies subscribers of a count.
     *
     * @param count the count
     *
     * @return True if a registered object was notified.  False if no registered
     * object was notified.
     */
    public final boolean notifyCount(final int count) {
        // onCount is empty in SourceListener, so listeners that don't override it still count as
        // notified here but do nothing.
        boolean notified = false;

        ArrayList<SourceListener> lItems = getLiveItems();

        if (lItems.size() > 0) {
            for (final SourceListener i : lItems)
                AppManager.post(new CountNotifyTask(this, i, count));

            notified = true;
        }
        else
            notified = false;

        return notified;
    }

    /**
     * Notifies subscribers that the enabled state has changed.
     *
     * @param enabled A logical value indicating the enabled state.
     *
     * @return True if a registered object was notified.  False if no registered
     * object was notified.
     */
    public final boolean notifyEnabled(final boolean enabled) {
        // onEnabled is empty in SourceListener, so true can be returned even though no listener
        // reacts.
        boolean notified = false;

        ArrayList<SourceListener> lItems = getLiveItems();

        if (lItems.size() > 0) {
            for (final SourceListener i : lItems)
                AppManager.post(new EnabledNotifyTask(this, i, enabled));

            notified = true;
        }
        else
            notified = false;

        return notified;

    }

    /**
     * Notifies subscribers when a network is turned off.
     *
     * @param   network The social network that was turned off.
     *
     * @return True if a registered object was notified.  False if no registered
     * object was notified.
     */
    public final boolean notifyNetworkOff(final SocialNetworkEnum network) {
        // onNetworkOff also has an empty default in SourceListener.
        boolean notified = false;

        ArrayList<SourceListener> lItems = getLiveItems();

        if (lItems.size() > 0) {
            for (final SourceListener i : lItems)
                AppManager.post(new NetworkOffNotifyTask(this, i, network));

            notified = true;
        }
        else
            notified = false;

        return notified;
    }

    /**
     * Notifies subscribers of a bitmap for a photo source.
     *
     * @param photoSource The photo source.
     * @param bitmap      The bitmap for that source.
     *
     * @return True if a registered object was notified.  False if no registered
     * object was notified.
     */
    public final boolean notifyPhotoBitmap(
            final PhotoSourceEnum photoSource, final Bitmap bitmap) {
        // Every task gets the same Bitmap reference and no copy is made here. Recycling the bitmap
        // before the tasks run would hand listeners a recycled bitmap.
        boolean notified = false;

        ArrayList<SourceListener> lItems = getLiveItems();

        if (lItems.size() > 0) {
            for (final SourceListener i : lItems)
                AppManager.post(
                        new PhotoBitmapNotifyTask(this, i, photoSource, bitmap));

            notified = true;
        }
        else
            notified = false;

        return notified;
    }

}
