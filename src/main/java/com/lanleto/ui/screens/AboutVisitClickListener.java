/*
 * Opens the app website from the About dialog's second button. It sends an ACTION_VIEW intent for
 * the URL it was given, started from the SettingActivity held by the About listener.
 */
package com.lanleto.ui.screens;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

final class AboutVisitClickListener implements DialogInterface.OnClickListener {
    final AboutPreferenceClickListener aboutListener;
    private final String url;

    AboutVisitClickListener(AboutPreferenceClickListener aboutpreferenceclicklintener, String url) {
        aboutListener = aboutpreferenceclicklintener;
        this.url = url;
    }

    public final void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW);
        intent.setData(Uri.parse(url));
        aboutListener.activity.startActivity(intent);
    }
}
