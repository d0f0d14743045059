/*
 * Click handler that toggles the soft keyboard through the input method service: it shows the
 * keyboard if hidden and hides it if shown.
 */
package com.lanleto.ui.screens;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class KeyboardToggleClickListener implements View.OnClickListener {

	
	final MainActivity activity;

	KeyboardToggleClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	/**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        final InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService may return null, and in that case the click does nothing.
        if (imm != null) {
            imm.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);
        }
    }
    
}
