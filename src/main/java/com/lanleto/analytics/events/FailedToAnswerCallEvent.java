/*
 * Event typed ON_FAILED_TO_ANSWER_CALL that stores the device model, the SDK level as a decimal
 * string, and the value of AppManager.getDeviceId3 under "IMEI".
 */
package com.lanleto.analytics.events;

import android.os.Build;

import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.util.AppManager;

public final class FailedToAnswerCallEvent extends AnalyticEvent {
	public FailedToAnswerCallEvent(){
		setEventType(AnalyticEventEnum.ON_FAILED_TO_ANSWER_CALL);
		putData("device", Build.MODEL);
		putData("version", "" + Build.VERSION.SDK_INT);
		putData("IMEI", AppManager.getDeviceId3());
	}
}
