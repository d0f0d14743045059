/*
 * Alert dialog shown after answering a call failed, offering to disable caller id or to dismiss.
 * The positive and negative buttons each get a listener built around this fragment. The message
 * and button texts come from StringCache.
 */
package com.lanleto.widgetframework;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;

@SuppressLint({"ValidFragment"})
public final class DisableCallerIdDialog extends DialogFragment {
   // Null when the no-argument constructor is used; the button listeners never read it.
   final CallScreen screen;

   public DisableCallerIdDialog(CallScreen screen) {
      this.screen = screen;
   }

   /**
    * Used when the framework recreates the dialog, after a turn of the device; the buttons reach
    * the screen through getActivity.
    */
   public DisableCallerIdDialog() {
      this(null);
   }

   @Override
   public final Dialog onCreateDialog(Bundle savedInstanceState) {
      AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this.getActivity());
      alertDialogBuilder.setMessage(StringCache.get(StringKey.answercallfail_body)).setPositiveButton(StringCache.get(StringKey.answercallfail_disablecallerid), new DisableClickListener(this)).setNegativeButton(StringCache.get(StringKey.answercallfail_dismiss), new DismissClickListener(this));
      return alertDialogBuilder.create();
   }
}
