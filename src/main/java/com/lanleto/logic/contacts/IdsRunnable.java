package com.lanleto.logic.contacts;

import com.lanleto.util.AppManager;

import java.util.ArrayList;

/**
 * Loads the ids in the background and posts them to the callback
 */
final class IdsRunnable implements Runnable {

    final ContactsManager loader;

    private final int type;
    private final IdsCallback callback;
    private final Object extra;
    private final boolean forceReload;

    IdsRunnable(final ContactsManager loader,
                final int type, final boolean forceReload,
                final IdsCallback callback, Object extra) {
        this.loader = loader;

        this.type = type;
        this.forceReload = forceReload;
        this.callback = callback;
        this.extra = extra;
    }

    @Override
    public void run() {
        final ArrayList<Integer> indicators = new ArrayList<Integer>();
        // queryRecentTypes fills the list and returns start, which is passed to the callback
        // unchanged.
        final long start = ContactsManager.queryRecentTypes(loader, type, forceReload, indicators);
        final int[] indicatorIds = loader.getIndicatorIds(indicators);
        // The callback is delivered through AppManager.post rather than called directly.
        AppManager.post(new IdsCallbackRunnable(this, callback, indicatorIds, extra, type, start));
    }
}
