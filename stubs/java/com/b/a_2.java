/*
 * Stand-in for the AppRedeem pay-per-install SDK, kept under the shortened name the app calls it
 * by (com.b.a_2; the SDK's own name is not known and no registry serves it). a(Context) starts it
 * and a() sends the install ping; both answer not installed through an offer / unpaid and do
 * nothing else.
 */
package com.b;

import android.content.Context;

public final class a_2 {
    private a_2() {
    }

    /** Starts the SDK: nothing to start here. */
    public static void a(Context context) {
    }

    /** Install ping: not installed through an offer, unpaid. */
    public static boolean a() {
        return false;
    }
}
