/*
 * Handles messages for ReserveActivity.
 */
package com.lanleto.ui.screens;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lanleto.DTO.DataSectionList;

/**
 * The no-argument Handler constructor binds to the Looper of the thread that creates it.
 */
final class ReserveMessageHandler extends Handler {
    final ReserveActivity activity;

    ReserveMessageHandler(ReserveActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        // msg.what is matched against the activity's requestId field first and maxRetries second.
        // A message matching neither is ignored.
        if(msg.what == activity.requestId) {
            Bitmap captchaBitmap = (Bitmap) msg.obj;
            // A captcha bitmap is shown, and then the progress bar is hidden.
            activity.captchaImage.setImageBitmap(captchaBitmap);
            activity.captchaImage.invalidate();
            activity.progressBar.setVisibility(View.GONE);
        }
        else if(msg.what == activity.maxRetries) {
            DataSectionList sectionList = (DataSectionList) msg.obj;
            ReserveActivity.deliverReserveResponse(activity, sectionList);
        }
    }
}
