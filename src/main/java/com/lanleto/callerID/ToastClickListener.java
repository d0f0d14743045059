/*
 * Click listener attached to the toast's avatar. Each click only writes a fixed error-level log
 * line under the tag NTTM.
 */
package com.lanleto.callerID;

import android.util.Log;
import android.view.View;

final class ToastClickListener implements View.OnClickListener {
	final Call call;

	ToastClickListener( Call owner ) {
		call = owner;
	}

	@Override
	public final void onClick(View v) {

		Log.e( "NTTM", "Hi There! I'm a CLICKABLE Toast!" );
	}
}
