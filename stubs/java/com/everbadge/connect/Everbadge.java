/*
 * Stand-in for com.everbadge.connect.Everbadge, the Everbadge pay-per-install SDK (not served by a
 * registry; the method keeps the name the app calls it by). The install ping answers that the app
 * was not installed through an Everbadge offer, so nothing is reported, and does nothing else.
 */
package com.everbadge.connect;

import android.content.Context;

public class Everbadge {
    public Everbadge() {
    }

    /** Install ping: not installed through an offer, nothing to report. */
    public boolean a(Context context, String appId) {
        return false;
    }
}
