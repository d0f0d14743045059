package com.lanleto.logic.contacts;

public interface IdsCallback {
    /**
     * type is the one requested from IdsRunnable, and start is the value queryRecentTypes returned.
     */
    public void onIdsLoaded(int[] Ids, Object extra, int type, long start);
}
