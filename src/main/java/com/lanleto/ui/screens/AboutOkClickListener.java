/*
 * Closes the About dialog when its OK button is pressed. It uses dismiss rather than cancel, so
 * the dialog's cancel listener is not triggered.
 */
package com.lanleto.ui.screens;

import android.content.DialogInterface;

final class AboutOkClickListener implements DialogInterface.OnClickListener {
    final AboutPreferenceClickListener aboutListener;

    AboutOkClickListener(AboutPreferenceClickListener aboutpreferenceclicklistener) {
        super();
        aboutListener = aboutpreferenceclicklistener;
    }

    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
