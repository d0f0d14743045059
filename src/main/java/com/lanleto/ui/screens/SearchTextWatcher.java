package com.lanleto.ui.screens;

import android.text.Editable;
import android.text.TextWatcher;

import com.lanleto.logic.DialCodeUtils;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.ui.UIManager;

final class SearchTextWatcher implements TextWatcher {
        final MainActivity activity;
         SearchTextWatcher(MainActivity mainActivity) {
       		activity = mainActivity;
		}

        /**
     * @see android.text.TextWatcher#onTextChanged(java.lang.CharSequence, int,
     *      int, int)
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Text set by the activity itself raises this flag, so it does not trigger a search.
        if (activity.settingSearchText) {
            return;
        }
        String pendingTarget = activity.searchEditText.getText().toString();

        activity.updateCallButton(null, pendingTarget);

        // check if it is internal number
        if (DialCodeUtils.isInternalCode(pendingTarget)) {
            // An internal dial code clears the pending target and returns before search mode or a
            // search starts.
            UIManager.getInstance().setPendingTarget("");
            return;
        }
        /** check if we are in the searching mode. */
        activity.searchActive = UIManager.getInstance().isAlphaName(pendingTarget);
        activity.recentAdapter.setDisplayNumbers(activity.searchActive);

        // The search hint text is never stored as the pending target, but a search still runs with
        // it. The list is filtered with the text, and a cleared box restores it.
        if (!pendingTarget.equals(StringCache.get(StringKey.SEARCHCONTACTS))) {
            UIManager.getInstance().setPendingTarget(pendingTarget);
        }
        MainActivity.onSearchTextChanged(activity, pendingTarget);
    }

    /** @see android.text.TextWatcher#beforeTextChanged(java.lang.CharSequence, int, int, int) */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        // do nothing by now

    }

    /** @see android.text.TextWatcher#afterTextChanged(android.text.Editable) */
    @Override
    public void afterTextChanged(Editable s) {
        // do nothing by now

    }
}
