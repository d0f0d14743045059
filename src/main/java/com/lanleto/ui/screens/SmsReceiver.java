/*
 * Catches an incoming SMS carrying the sign-up code and submits it automatically. It rebuilds the
 * text from the broadcast's PDU parts, joining every part's body and keeping the last part's
 * sender. It acts only when that sender matches one of two fixed names and the text is not empty.
 * It then closes the code dialog, calls runAsync with the loading strings, sends the text for
 * registration and shows a toast.
 */
package com.lanleto.ui.screens;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.widget.Toast;

import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.ui.UIManager;

final class SmsReceiver extends BroadcastReceiver {
    final SignUpActivity activity;
    
    SmsReceiver(SignUpActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onReceive(final Context context, final Intent intent) {
        // Other broadcast actions are ignored, and a received SMS without extras returns just
        // below.
        if (intent.getAction().equals("android.provider.Telephony.SMS_RECEIVED")) {
            final Bundle extras = intent.getExtras();
            String body = "";
            String sender = "";
            if (extras == null) {
                return;
            }
            final Object[] pdus = (Object[])extras.get("pdus");
            final SmsMessage[] messages = new SmsMessage[pdus.length];
            for (int i = 0; i < messages.length; ++i) {
                messages[i] = SmsMessage.createFromPdu((byte[])pdus[i]);
                sender = messages[i].getOriginatingAddress();
                // A long message split into, for example, three PDUs yields one body made of all
                // three parts in order.
                body += messages[i].getMessageBody().toString();
            }
            // The sender is lowercased before comparing, so any letter case of either name
            // matches.
            if (sender != null && ("callmyname".equals(sender.toLowerCase()) || "dialmyname".equals(sender.toLowerCase())) && body != null && !"".equals(body)) {
                this.activity.smsCodeDialog.dismiss();
                UIManager.getInstance().runAsync(this.activity, StringCache.get(StringKey.LOADING), StringCache.get(StringKey.PDTEXT));
                this.activity.sendRegistration(body, false);
                Toast.makeText(this.activity, StringCache.get(StringKey.CATCH_SMSCODE), Toast.LENGTH_LONG).show();
            }
        }
    }
}
