package com.lanleto.ui.screens;

import android.content.DialogInterface;

import com.lanleto.ui.UIManager;

final class ResetConfirmClickListener implements DialogInterface.OnClickListener {
    final ResetSettingsClickListener resetListener;

    ResetConfirmClickListener(ResetSettingsClickListener resetsettingsclicklistener) {
        super();
        resetListener = resetsettingsclicklistener;
    }

    /**
     * All the fixed values are written to UIManager before SettingActivity.resetServers runs on
     * the owning activity, so it sees the new values.
     */
    public final void onClick(DialogInterface dialog, int which) {
        UIManager.getInstance().setResolverName("");
        UIManager.getInstance().setUpdateAddress("");
        UIManager.getInstance().setUpdateHost("http://api.service.example");
        UIManager.getInstance().setUpdatePort("http://api.service.example");
        UIManager.getInstance().setResolverHost("android");
        UIManager.getInstance().setResolverPort("updates");
        UIManager.getInstance().setCnamespace("il");
        SettingActivity.resetServers(resetListener.activity);
    }
}
