/*
 * Stand-in for com.tapjoy.TapjoyConnect, the Tapjoy pay-per-install SDK (not served by a
 * registry). The connect call answers that the install was not made through a Tapjoy offer and is
 * unpaid, and does nothing else.
 */
package com.tapjoy;

import android.content.Context;

public final class TapjoyConnect {
    private TapjoyConnect() {
    }

    /** Install ping: not installed through an offer, unpaid; nothing is sent. */
    public static void requestTapjoyConnect(Context context, String appId, String secretKey) {
    }
}
