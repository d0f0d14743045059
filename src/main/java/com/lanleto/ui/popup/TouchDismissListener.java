/*
 * On a touch whose action code is 4, closes its popup's window and reports the touch as consumed;
 * every other touch returns false and passes through.
 */
package com.lanleto.ui.popup;

import android.view.MotionEvent;
import android.view.View;

final class TouchDismissListener implements View.OnTouchListener {
    final BasePopup popup;

    TouchDismissListener(BasePopup basePopup) {
        this.popup = basePopup;
    }

    final public boolean onTouch(View view, MotionEvent event) {
        boolean consumed = false;
        if (event.getAction() == 4) {
            this.popup.popupWindow.dismiss();
            consumed = true;
        }
        return consumed;
    }
}
