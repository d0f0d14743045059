/*
 * Keeps registered items only through weak references, so the registry does not keep them alive.
 * Items are matched with equals. Adding an item that is already present removes its old entry and
 * appends a new one at the end. Entries whose referent has been collected are dropped while
 * containsOrPrune scans. getLiveItems gives subclasses a strong snapshot of the items still
 * reachable, and the mutators and the snapshot all synchronize on the registry instance.
 */
package com.lanleto.util.registry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WeakRegistry<T, K extends Trackable<T>> {
    private ArrayList<WeakReference<K>> items = new ArrayList<WeakReference<K>>();
    private boolean frozen = false;

    /**
     * Re-adding moves an item to the end: registering A, B and then A again leaves the order B, A.
     */
    public final synchronized void addReference(K paramTrackable) {
        if (!containsOrPrune(paramTrackable)) {
            WeakReference<K> localWeakReference = new WeakReference<K>(paramTrackable);
            this.items.add(localWeakReference);
            return;
        }
        remove(paramTrackable);
        WeakReference<K> localWeakReference = new WeakReference<K>(paramTrackable);
        this.items.add(localWeakReference);
    }

    /**
     * Reports whether a live entry equals item, and collects every cleared reference it passes
     * into stale. Those entries are removed only after the loop, because removing inside the
     * for-each would throw ConcurrentModificationException.
     */
    private synchronized boolean containsOrPrune(K item) {
        ArrayList<WeakReference<K>> stale = new ArrayList<WeakReference<K>>();
        boolean found = false;
        for (WeakReference<K> listItem : this.items) {
            if (listItem != null) {
                Trackable trackable = (Trackable) listItem.get();
                if (!found && trackable != null && trackable.equals(item)) {
                    found = true;
                } else if (trackable == null) {
                    stale.add(listItem);
                }
            }
        }
        this.items.removeAll(stale);
        stale.clear();

        return found;
    }

    /**
     * Removes only the first live entry equal to item; cleared entries are stepped over here, not
     * pruned.
     */
    public final synchronized void remove(K item) {
        int i = 0;
        while (i < this.items.size()) {
            WeakReference<K> weakRef = this.items.get(i);
            if (weakRef != null) {
                Trackable localTrackable = (Trackable) weakRef.get();
                if ((localTrackable != null) && (localTrackable.equals(item))) {
                    this.items.remove(i);
                    return;
                }
            }

            i += 1;
        }
    }

    public final void freeze() {
        this.frozen = true;
    }

    public final synchronized void clear() {
        this.items.clear();
    }

    /**
     * Copying the referents into a strong list lets callers iterate without holding the lock and
     * without items being collected mid-loop.
     */
    protected final synchronized ArrayList<K> getLiveItems() {
        ArrayList<K> liveItems = new ArrayList<K>();
        for (WeakReference<K> localWeakReference : this.items) {
            if (localWeakReference != null) {
                K trackable = localWeakReference.get();
                if (trackable != null)
                    liveItems.add(trackable);
            }
        }
        this.frozen = false;
        return liveItems;
    }
}
