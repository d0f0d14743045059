/*
 * Click handler for the search box that updates the keyboard button's selected state, then shows
 * the soft keyboard and restarts input on the box.
 */
package com.lanleto.ui.screens;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SearchBoxClickListener implements View.OnClickListener {

	final MainActivity activity;

	SearchBoxClickListener(MainActivity mainActivity) {
		activity = mainActivity;
	}

	/**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        final InputMethodManager imm = (InputMethodManager) activity
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
        {
            // If the button is not selected yet, it is selected, and the box is switched to a
            // 12-key raw input type and focused before the keyboard shows; otherwise the activity
            // resets the button first.
            if (!activity.keyboardButton.isSelected())
            {
            	activity.keyboardButton.setSelected(true);
                activity.searchEditText.setRawInputType(Configuration.KEYBOARD_12KEY);
                activity.searchEditText.requestFocus();
            	imm.showSoftInput(activity.searchEditText, InputMethodManager.SHOW_IMPLICIT);
                // restartInput makes the input method read the box's current input type again, so
                // a changed type takes effect.
                imm.restartInput(activity.searchEditText);
            }
            else
            {
            	activity.resetKeyboardButton();
            	imm.showSoftInput(activity.searchEditText, InputMethodManager.SHOW_IMPLICIT);
                imm.restartInput(activity.searchEditText);
            }
        }
    }
    
}
