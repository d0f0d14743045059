/*
 * Filters the recents search list as the user types.
 */
package com.lanleto.ui.screens;

import android.text.Editable;
import android.text.TextWatcher;

final class RecentFilterTextWatcher implements TextWatcher {
    final RecentActivity activity;

    RecentFilterTextWatcher(RecentActivity activity) {
        this.activity = activity;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the one above.
     */
    RecentFilterTextWatcher(RecentActivity activity, byte marker) {
        this(activity);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // Nothing to do here
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Each change filters with the whole current text, not just the changed part. Android's
        // Filter.filter runs asynchronously and publishes results to the adapter later.
        activity.searchAdapter.getFilter().filter(s);
    }

    public void afterTextChanged(Editable s) {
    }
}
