/*
 * Carries the ids, extra object, type and start value produced by an IdsRunnable. When run, it
 * hands them unchanged to the IdsCallback; IdsRunnable posts it through AppManager.
 */
package com.lanleto.logic.contacts;

final class IdsCallbackRunnable implements Runnable {
    /**
     * Reference to the task that produced these values; run does not read it.
     */
    final IdsRunnable runnable;

    private final IdsCallback callback;
    private final int[] ids;
    private final Object extra;
    private final int type;
    private final long start;

    IdsCallbackRunnable(final IdsRunnable runnable,
                        final IdsCallback callback,
                        final int[] Ids,
                        final Object extra,
                        final int type,
                        final long start) {
        this.runnable = runnable;
        this.callback = callback;
        this.ids = Ids;
        this.extra = extra;
        this.type = type;
        this.start = start;
    }

    @Override
    public final void run() {
        callback.onIdsLoaded(ids, extra, type, start);
    }
}
