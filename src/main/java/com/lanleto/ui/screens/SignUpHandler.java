/*
 * Applies sign-up results posted as messages to this handler. With captcha enabled, the captcha
 * request code shows the captcha image and hides the progress bar. Code 2 shows and stores an
 * avatar bitmap, and during a Facebook sign-up also dismisses progress and submits the form. The
 * pick request code applies the deployment.
 */
package com.lanleto.ui.screens;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.lanleto.ui.UIManager;

final class SignUpHandler extends Handler {
    final SignUpActivity activity;
    
    SignUpHandler(SignUpActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void handleMessage(final Message message) {
        // The checks run in order: while captcha is enabled, a captcha code that equals 2 or the
        // pick code is handled by this first branch alone.
        if (activity.captchaEnabled && message.what == activity.captchaRequestCode) {
            activity.captchaImage.setImageBitmap((Bitmap)message.obj);
            activity.captchaImage.invalidate();
            activity.progressBar.setVisibility(View.GONE);
        } else if (message.what == 2) {
            activity.avatarImage.setImageBitmap((Bitmap)message.obj);
            activity.avatarImage.invalidate();
            SignUpActivity.setAvatarFromBitmap(activity, (Bitmap)message.obj);
            if (activity.facebookSignup) {
                UIManager.getInstance().dismissProgress();
                activity.submitForm(activity.hasSessionToken);
            }
        } else if (message.what == activity.pickRequestCode) {
            activity.applyDeployment();
        }
    }
}
