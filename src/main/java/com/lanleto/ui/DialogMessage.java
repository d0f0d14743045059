/*
 * Holds a message text and the click listener for its OK button. UiMessageHandler takes both from
 * msg.obj when arg1 is 0 and builds the alert dialog from them.
 */
package com.lanleto.ui;

import android.content.DialogInterface;

/*package local*/final class DialogMessage {
    private DialogInterface.OnClickListener listener;
    private String message;
    /*package local*/final UIManager manager;

    public DialogMessage(UIManager paramUIManager,
                         DialogInterface.OnClickListener paramOnClickListener, String paramString) {
        this.manager = paramUIManager;
        this.listener = paramOnClickListener;
        this.message = paramString;
    }

    public DialogInterface.OnClickListener getListener() {
        return this.listener;
    }

    public String getMessage() {
        return this.message;
    }
}
