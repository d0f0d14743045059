/*
 * Negative button of the failed-answer dialog. It does nothing itself, and AlertDialog dismisses
 * the dialog after the click.
 */
package com.lanleto.widgetframework;

import android.content.DialogInterface;

final class DismissClickListener implements DialogInterface.OnClickListener {
   final DisableCallerIdDialog dialog;

   DismissClickListener(DisableCallerIdDialog dialog) {
      this.dialog = dialog;
   }

   @Override
   public final void onClick(DialogInterface d, int which) {
   }
}
