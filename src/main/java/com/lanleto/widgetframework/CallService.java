/*
 * Follows one phone call at a time and drives the call screen for it. Each start command reads the
 * action, number and ring time from the intent, skips empty or USSD numbers, and starts an
 * InCallScreenWaiter thread. handleStartAction ends any current call and creates a
 * CallScreenModesController for incoming or outgoing calls, or stops the service when returning to
 * an ongoing call. onCallStateChanged maps numeric call states through mode to CallState, and
 * switchState forwards each state to the controller and the weakly held screen and runs a
 * one-second duration timer during the call. resetAfterFinish clears the per-call flags and stops
 * the service.
 */
package com.lanleto.widgetframework;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanleto.logic.DialCodeUtils;
import com.lanleto.logic.UtilThread;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.notify.MissedCallNotifier;
import com.lanleto.logic.strings.StringLoader;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.util.AppManager;

import java.lang.ref.WeakReference;
import java.util.Timer;

public class CallService extends Service {
	
	
	/**
	 * wakelock
	 */
	public static PowerManager.WakeLock wakeLock = null;
	
	/**
	 * mode - 1 for an outgoing call, 2 otherwise, 0 after the call finished
	 */
	int mode = 0;

    /**
     * Created on entering INCALL and cancelled on POSTCALL; a non-null timer at start time marks
     * the start as a restart.
     */
    private Timer timer = null;
	

	/**
	 * received-initial flag, reset when the call finishes
	 */
	boolean receivedInitial = false;
	
	/**
	 * boolean to track the inCall state
	 */
	boolean inCall = false;
	
	/**
	 * current state of service
	 */
	private CallState callState = null;
	
	/**
	 * Returned from every onBind so bound clients reach this service instance.
	 */
	private CallServiceBinder binder = null;
	
	/**
	 * Weak so the service does not keep a closed screen alive; every use goes through get() and a
	 * null check.
	 */
	WeakReference<CallDurationListener> callScreenRef = null;
	
	/**
	 * Read by broadcastGoneAndStop to decide whether the gone broadcast is needed.
	 */
	private boolean bound = false;

	/**
	 * The controller of the current call; endCurrentCall finishes and drops it before a new one is
	 * created.
	 */
	private CallScreenModesController callInfo = null;
	
	public CallService() {
	    this.binder = new CallServiceBinder(this);
	    this.callScreenRef = new WeakReference<CallDurationListener>(null);
	    // Starts in POSTCALL, so a screen attached before any call is made active by notifyScreen.
	    this.callState = CallState.POSTCALL;
	}

	public IBinder onBind(Intent arg0) {
		this.bound = true;
		return binder;
	}

	public boolean onUnbind(Intent intent) {
		this.bound = false;
		return super.onUnbind(intent);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {
		DebugLog.logDebug(this.getClass().getName(), "onStartCommand - " + 
				(intent == null ? "null" : intent.toString()));


		// The call screen holds this lock while the phone is away from the ear (ProximityListener).
		wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP, "CallService");
		
		ActivityManager am = (ActivityManager)AppManager.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		
		String action = intent == null ? null : intent.getAction();
		String phone = intent == null ? null : intent.getStringExtra("com.lanleto.callmyname.phone");
		long startTime = intent == null ? -1 : intent.getLongExtra("com.lanleto.callmyname.ringtime", -1);
		// Example: the outgoing action gives mode 1; any other action, or none, gives mode 2.
		mode = ((intent != null && !TextUtils.isEmpty(intent.getAction()) && intent.getAction().equals("com.lanleto.callmyname.outgoing")) ? 
				1 : 2);
		
		// Empty numbers and USSD codes get no call screen, and inCall stays false so state changes
		// are ignored.
		if (AppManager.isNullOrEmpty(phone) || DialCodeUtils.isUssd(phone)) {
			DebugLog.logDebug(this, "Callservice: " + phone + " is empty or USSD");
			return super.onStartCommand(intent, flags, startId);
		}
		
		boolean restarting = false;
		inCall = true;
		
		// A running timer means an earlier call is still tracked; it is stopped and the waiter is
		// told it is restarting.
		if(this.timer!=null){
			this.timer.cancel();
			restarting = true;
		}
		
		// Drops any screen from an earlier call before the waiter thread is started, so the old
		// screen gets no further updates.
		if(this.callScreenRef.get() != null){
		    this.callScreenRef.clear();
		}
		
		
		(new Thread(new InCallScreenWaiter(this, am, restarting, action, phone, startTime))).start();
		
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
		// the service.
		IntentFilter intentFilter = new IntentFilter("com.lanleto.callmyname.CALLSTATECHAGNED");
		registerReceiver(this.stateReceiver, intentFilter);
		
		if (!AnalyticsManager.getInstance().isSessionOpen()) {
			AnalyticsManager.getInstance().initAgents();
			AnalyticsManager.getInstance().startSession();
		}
		
		// Used by handleStartAction to read the SIM and network operator for each new controller.
		this.telephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
	}

	private TelephonyManager telephonyManager = null;
	
	@Override
	public void onDestroy() {
		// The lock is static, so clearing it here stops later callers from using a lock of a
		// destroyed service.
		CallService.wakeLock = null;
		unregisterReceiver(this.stateReceiver);
		super.onDestroy();
	}
	
	/**
	 * Only the incoming and outgoing actions create a controller, and only when returnToOngoing is
	 * false; with it true, any action except callscreen schedules analytics and stops the service.
	 * Other actions without the flag do nothing.
	 */
	public final void handleStartAction(boolean returnToOngoing, String action, String phone, long time) {
		
		if (TextUtils.isEmpty(action)) {
			return;
		}
		
		if (action.equals("com.lanleto.callmyname.callscreen")) {
			// nothing to do for the call screen action
		}
		else if (action.equals("com.lanleto.callmyname.incoming") && !returnToOngoing) {
			DebugLog.logDebug(this, "CallService handleStartAction ACTION_INCOMING_CALL");
			endCurrentCall();
			switchState(CallState.RINGING);
			MissedCallNotifier.getInstance().refreshAuthStates();
			StringLoader.load(null);
			String carrier = this.telephonyManager.getSimOperator();
			String networkOperator = this.telephonyManager.getNetworkOperator();
			// Incoming calls always use -1 as the SIM slot.
			int simSlot = -1;
			this.callInfo = new CallScreenModesController(phone, simSlot, true, carrier, networkOperator, null);
			this.callInfo.setService(this);
			this.callInfo.setStartTime(time);
			this.callInfo.start();
		}
		else if (action.equals("com.lanleto.callmyname.outgoing") && !returnToOngoing) {
			DebugLog.logDebug(this, "CallService handleStartAction ACTION_OUTGOING_CALL");
			endCurrentCall();
			String displayName = null;
			int simSlot = -1;
			
			// When the dialled number equals the stored missed-call name, its id becomes the SIM
			// slot (unless -1) and its label the display name; the state is cleared afterwards in
			// every case.
			if (MissedCallNotifier.getInstance().getMissedCallState() != null && !TextUtils.isEmpty(MissedCallNotifier.getInstance().getMissedCallState().getName()) && MissedCallNotifier.getInstance().getMissedCallState().getName().equals(phone)) {
				if (MissedCallNotifier.getInstance().getMissedCallState().getId() != -1) {
					simSlot = MissedCallNotifier.getInstance().getMissedCallState().getId();
				}
				displayName = MissedCallNotifier.getInstance().getMissedCallState().getLabel();
			}
			
			MissedCallNotifier.getInstance().clearMissedCallState();
			switchState(CallState.DIALING);
			MissedCallNotifier.getInstance().refreshAuthStates();
			StringLoader.load(null);
			String carrier = this.telephonyManager.getSimOperator();
			String networkOperator = this.telephonyManager.getNetworkOperator();
			this.callInfo = new CallScreenModesController(phone, simSlot, false, carrier, networkOperator, displayName);
			this.callInfo.setService(this);
			this.callInfo.setStartTime(time);
			this.callInfo.start();
		}
		else if (returnToOngoing) {
			DebugLog.logDebug(this, "handleStartAction got shouldLoadNew, stopping");
			AppManager.getWorker();
			UtilThread.post(new WaitingAnalyticsTask(this, phone));
			broadcastGoneAndStop();
		}
	}
	
	/**
	 * Does nothing without a controller; otherwise finishes it and sets IDLE, which the caller's
	 * switchState then replaces.
	 */
	private void endCurrentCall() {
		if (this.callInfo == null) {
			return;
		}
		
		this.callInfo.forceFinish();
		this.callInfo = null;
		this.callState = CallState.IDLE;
		this.callScreenRef.clear();
	}

	/**
	 * The gone broadcast is sent only when no client is bound, so an unbound call screen still
	 * learns that the service is ending.
	 */
	private void broadcastGoneAndStop() {
		String serviceClassName = this.getClass().getName();
		DebugLog.logDebug(serviceClassName, "onStopping callState - " + "gone");
		if (!this.bound) {
			DebugLog.logDebug(this, "No bound Client, broadcasting");
			Intent intent = new Intent("com.lanleto.callmyname.CALLSERVICEGONE");
			sendBroadcast(intent);
		}
		if(this.callInfo != null){
		    this.callInfo.forceFinish();
		}
		stopSelf();
	}

	public final CallScreenModesController getCallInfo() {
	    return this.callInfo;
	}

	/**
	 * Pushes the current state at once, so a screen attached during or after a call shows the
	 * matching view.
	 */
	public final void setScreen(CallDurationListener screen) {
		this.callScreenRef = new WeakReference<CallDurationListener>(screen);
	    this.notifyScreen();
	}

	/**
	 * Ignored unless inCall is set (by onStartCommand, cleared by resetAfterFinish). Example: mode
	 * 2 with state 1 switches to RINGING, while mode 1 with state 1 changes nothing.
	 */
	void onCallStateChanged(int state) {
		DebugLog.logDebug(this.getClass().getName(), "callState change - " + state + " mInCall = " + this.inCall
				+ " mMode = " + this.mode + " mRecievedInitial = " + this.receivedInitial);
		if (!this.inCall) {
			return;
		}
		// outgoing calls never go through the ringing state
		if (this.mode == 1) {
			if (state == 0) {
				this.switchState(CallState.POSTCALL);
			} else if (state == 2) {
				this.switchState(CallState.INCALL);
			}
		} else if (this.mode == 2) {
			if (state == 1) {
				this.switchState(CallState.RINGING);
			} else if (state == 2) {
				this.switchState(CallState.INCALL);
			} else if (state == 0) {
				this.switchState(CallState.POSTCALL);
			}
		}
	}

	/**
	 * Only INCALL and POSTCALL reach the screen; the other states leave it unchanged.
	 */
	private void notifyScreen() {
		CallDurationListener screen = this.callScreenRef.get();
		if(screen != null){
			switch(this.callState){
			case INCALL:
				screen.onCallEnded();
				break;
			case POSTCALL:
				screen.setActive(true);
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * The RINGING-to-POSTCALL check runs before the state is overwritten, so refreshMicro fires
	 * only on that transition. The controller and screen then see the new state before the timer
	 * is started or cancelled.
	 */
	private void switchState(CallState newState) {
		String serviceClassName = this.getClass().getName();
		DebugLog.logDebug(serviceClassName, "callState trigger, switching state to " + newState.toString());
		
	     if(this.callState == CallState.RINGING && newState == CallState.POSTCALL){
   		  if(this.callInfo != null){
   			  this.callInfo.refreshMicro();
   		  }
   	  }
	     
	     this.callState = newState;
	     
		 if(this.callInfo != null){
			 this.callInfo.setState(this.callState);
		 }
		 
		 this.notifyScreen();
	     
	     switch(newState){
	     case INCALL:
	     	// A daemon timer, so it does not keep the process alive; the task runs at once and
	     	// then every 1000 ms.
	     	timer = new Timer(true);
	    	timer.schedule(new CallDurationTimerTask(this), 0, 1000);
	    	break;
	     case POSTCALL:
	     	 if(timer != null){
		    		timer.cancel();
		    		timer = null;
		      	}
	     	 break;
	     default:
	     	 break;
	     }
	}
	
	private BroadcastReceiver stateReceiver = new StateBroadcastReceiver(this);

	/**
	 * Clears the per-call flags so later state broadcasts are ignored, then stops the service.
	 */
	public final void resetAfterFinish() {
		String serviceClassName = this.getClass().getName();
		DebugLog.logDebug(serviceClassName, "onFinished callState - " + "gone");
		this.receivedInitial = false;
		this.inCall = false;
		this.mode = 0;
		this.callScreenRef.clear();
		this.broadcastGoneAndStop();
	}
}
