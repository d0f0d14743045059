/*
 * Delivers the number chosen by PhoneLookupTask, held in displayName, to the TextView and to the
 * invite callback on the path AppManager posts it to.
 */
package com.lanleto.logic.contacts;

import android.widget.TextView;

import com.lanleto.DTO.DTOContact;
import com.lanleto.ui.a.a.InviteCallback;

final class TextUpdateRunnable implements Runnable {

    final PhoneLookupTask task;
    private final TextView view;
    private final String key;
    private final String displayName;
    private final InviteCallback listener;

    private final DTOContact contact;
    private final Object extra;

    TextUpdateRunnable(final PhoneLookupTask task, final TextView textView, final String key,
                       final String displayName, final InviteCallback listener, DTOContact contact, Object extra) {
        this.task = task;
        this.view = textView;
        this.key = key;
        this.displayName = displayName;
        this.listener = listener;

        this.contact = contact;
        this.extra = extra;
    }

    @Override
    public void run() {
        // The view's tag must still equal the lookup key. If the view has been rebound to another
        // key in the meantime, both the text update and the listener call are skipped, and the
        // number remains only in the cache.
        if (view != null && key.equals(view.getTag())) {
            view.setText(displayName);
            listener.onContactAction(displayName, contact, extra);
        }
    }
}
