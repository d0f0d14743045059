/*
 * Call tracks the phone state of one call and drives a caller-ID toast for it. The constructor
 * inflates the toast layout and picks IncomingToastRunnable or OutgoingToastRunnable by direction.
 * It then registers itself for call-state callbacks and either sends the number to
 * UIManager.startCall or dismisses at once. CallMessageHandler, ContactHandoffRunnable and the
 * toast runnables all reach back into these package-visible fields. dismiss is the single teardown
 * path and nulls what it releases, so code running after it must expect null fields.
 */
package com.lanleto.callerID;

import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract.PhoneLookup;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.ui.UIManager;

public class Call extends PhoneStateListener {

	protected Context context;
	protected TextView callerNameView = null;
	protected TextView messageView = null;
	protected TextView statusView = null;
	protected ImageView avatarView = null;
	protected RelativeLayout toastView = null;
	protected Toast toast;
	protected Thread thread;
	KeyguardManager keyguardManager;
	KeyguardManager.KeyguardLock keyguardLock;
	protected TelephonyManager telephonyManager;
	protected String phoneNumber = null;
	protected String displayName = null;

	/**
	 * Stays -1 until the first state callback arrives. previousCallState keeps the value from
	 * before the latest callback, so an idle report can be told apart from idle after off-hook.
	 */
	int callState = -1;
	// 1 = incoming, 2 = outgoing
	int direction;
	private int previousCallState = -1;

	protected Object lock = new Object();
	
	protected Handler handler;
	
	/**
	 * Lets a ContactHandoffRunnable wait until this outgoing call goes off hook.
	 * onCallStateChanged opens it.
	 */
	CallGate gate;
	
	Runnable incomingToastTask;
	Runnable outgoingToastTask;
	
	/**
	 * The gate, runnables and handler are built first because the thread, the lookup request and
	 * later callbacks all read them through this Call.
	 */
	public Call(String num, Context ctx, int direction){
		gate = new CallGate(this);
		incomingToastTask = new IncomingToastRunnable(this);
		outgoingToastTask = new OutgoingToastRunnable(this);
		handler = new CallMessageHandler(this);
		
		phoneNumber = num;
		context = ctx;
		UIManager.getInstance().setContext(context);
		this.direction = direction;
		toast = new Toast(context);
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(Layout.incoming_call_layout, null);

		toast.setView(layout);
		toast.setDuration(Toast.LENGTH_LONG);
		// The inflated root view. Its child views are looked up only when a lookup request is
		// actually sent.
		toastView = (RelativeLayout) toast.getView();
		// Created but not started here. The contact-display code starts it, and dismiss interrupts
		// it.
		thread = new Thread( direction == 1 ? incomingToastTask : outgoingToastTask );

		keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		keyguardLock = keyguardManager.newKeyguardLock("keyguard");

		telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// From here on onCallStateChanged receives updates. dismiss switches them off again with
		// LISTEN_NONE.
		telephonyManager.listen(this, PhoneStateListener.LISTEN_CALL_STATE);

		//lookup the contact name by number 
		if (!lookupContactName() && phoneNumber != null) {
			DebugLog.logError("Call", "before sending req");
			UIManager uiManager = UIManager.getInstance();
			String proc = "caller-id";
			String dir = (direction == 1) ? "incoming": "outgoing";
			// Reached only when the number is not a saved contact and is not null. This Call is
			// passed along with the request.
			uiManager.startCall(phoneNumber, proc, dir, "default",
					telephonyManager.getSimOperator(), telephonyManager.getNetworkOperator(), this);

			callerNameView = (TextView) toastView.findViewById(ViewIds.cname);
			messageView = (TextView) toastView.findViewById(ViewIds.message);
			statusView = (TextView) toastView.findViewById(ViewIds.status);
			avatarView = (ImageView) toastView.findViewById(ViewIds.avatar);
		} else {
			// A saved contact or a null number gets no toast. Everything is torn down right away.
			dismiss();
		}
	}

	/**
	 * Queries PhoneLookup for DISPLAY_NAME. If several rows match, the last one read wins, and the
	 * method returns true when any name was found.
	 */
	private boolean lookupContactName() {
		Uri uri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		ContentResolver contentResolver = context.getContentResolver();
		Cursor nameCursor = contentResolver.query(uri, new String[] {
				PhoneLookup.DISPLAY_NAME }, null, null, null);
		//get the name of the contact

		while (nameCursor.moveToNext()) {
			displayName = nameCursor.getString(nameCursor.getColumnIndex(PhoneLookup.DISPLAY_NAME));
		}
		nameCursor.close();

		return displayName != null;
	}

	/**
	 * Each release is guarded by a null check, so a repeated call only re-nulls the fields.
	 * removeMessages(12) drops any show requests the toast runnables have queued but not yet
	 * delivered.
	 */
	final void dismiss() 
	{
		if (toast != null) 
			toast.cancel();
		if (thread != null) 
			thread.interrupt();
		if (keyguardLock != null)
			keyguardLock.reenableKeyguard();
		if ( telephonyManager != null) 
			telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
		if ( handler != null )
			handler.removeMessages( 12 );
		
		toast = null;
		thread = null;
		keyguardLock = null;
		keyguardManager = null;
		handler = null;
		telephonyManager = null;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		super.onCallStateChanged(state, incomingNumber);

		DebugLog.logError("Call State", " " + state);

		// The old state is saved before it is overwritten; the idle branch needs it.
		previousCallState = callState;
		callState = state;

		if (callState == TelephonyManager.CALL_STATE_RINGING) {
			// called when someone is ringing to this phone
			DebugLog.logError("incoming CAll" , "Ringing");
		}else if (callState == TelephonyManager.CALL_STATE_OFFHOOK) {
			//phone is off hook
			DebugLog.logError("Outgoing CAll" , "Dialing");
			// An incoming call that is answered or placed off hook no longer needs the toast.
			if (direction == 1) 
				dismiss();
			else {
				// Releases a ContactHandoffRunnable waiting for the outgoing call to connect, or lets
				// it through at once if it has not reached await() yet.
				gate.signal();
			}

		} else if (callState == TelephonyManager.CALL_STATE_IDLE) {
			//phone is doing nothing
			DebugLog.logError("incoming CAll" , "Not Ringing");

			// For an incoming call, an idle report always ends the toast.
			if (direction == 1) 
				dismiss();
			else {
				// An outgoing call is dismissed only on idle right after off-hook. Trace: IDLE
				// with previous -1 does nothing, then OFFHOOK signals the gate, then IDLE with
				// previous OFFHOOK dismisses.
				if ( direction == 2 && previousCallState == TelephonyManager.CALL_STATE_OFFHOOK 
						&& callState == TelephonyManager.CALL_STATE_IDLE) 
				{
					DebugLog.logError("Outgoing CAll" , "Dialing inside incoming");
					dismiss();
				}
			}
		} 
	}

	/**
	 * Returns null once dismiss has run.
	 */
	public final Handler getHandler(){
		return handler;
	}
}
