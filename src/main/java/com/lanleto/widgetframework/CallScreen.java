/*
 * Activity shown during a phone call, drawn over the lock screen, that switches between pre-call,
 * in-call and post-call button bars placed under a widget frame. onCreate and onNewIntent run the
 * same sequence: bind CallService, read the intent action, rebuild the widget layout, attach
 * listeners, then either enter the post-call state or start tracking the live call.
 * handleStateChange stores an integer callState and shows or hides the bars to match;
 * reportControllerAction reads that same value to choose the analytics event. Service binding and
 * receiver registration are guarded by a shared lock and undone in both finishCall and onDestroy.
 * Social network changes queue in pendingNetworks and are reported on the next intent or on
 * destroy.
 */
package com.lanleto.widgetframework;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.hardware.Sensor;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import android.telecom.TelecomManager;
import com.lanleto.analytics.events.CallerIdDismissedEvent;
import com.lanleto.analytics.events.CallerIdDisplayedEvent;
import com.lanleto.analytics.call.CallAction;
import com.lanleto.analytics.events.CallerIdInCallEvent;
import com.lanleto.analytics.events.CallerIdPostCallEvent;
import com.lanleto.analytics.events.CallerIdPreCallEvent;
import com.lanleto.logic.CallDirection;
import com.lanleto.logic.IdentityResolverCallback;
import com.lanleto.logic.ResolvableContact;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.logic.notify.MissedCallNotifier;
import com.lanleto.network.ApiClient;
import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.social.SocialAuthorizingActivity;
import com.lanleto.social.SocialContact;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.SocialSearchController;
import com.lanleto.social.auth.SessionController;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.social.facebook.FacebookSessionManager;
import com.lanleto.ui.UIManager;
import com.lanleto.util.AppManager;
import com.lanleto.widgetframework.events.SocialEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;

public class CallScreen extends SocialAuthorizingActivity implements IdentityResolverCallback, SessionController, SocialEventListener, CallDurationListener, WidgetEventListener {
    /**
     * Static, so the timer is shared by every instance: setActive(true) replaces it, and a touch
     * on any CallScreen cancels it.
     */
    public static Timer postCallTimer;
    /**
     * Taken from CallService in onCreate rather than created here, so it may be null, and
     * setWakeLockHeld checks for that.
     */
    private PowerManager.WakeLock wakeLock;
    private FacebookSessionManager socialLogin;
    private TimeoutHandler uiHandler;
    CallScreenWidget widgetFrame = null;
    SocialSearchController socialSession = null;
    private String lastSocialKey = null;
    String launchAction = null;
    IncomingCallButtons preCallController = null;
    ControllerView inCallController = null;
    SocialPostButtonWidget postCallController = null;
    private TelephonyManager telephonyManager = null;
    /**
     * Stays -1 until the first handleStateChange; reportControllerAction sends no event for -1.
     */
    int callState = -1;
    /**
     * Holds the result of bindService and is cleared by markServiceUnbound; onNewIntent binds
     * again only while it is false.
     */
    boolean serviceBound = false;
    boolean endRequested = false;
    /**
     * Guards binding and registration against their teardown in finishCall and onDestroy.
     */
    private Object lock = new Object();
    /**
     * Null until the first handleIntent, so onNetworkChanged ignores changes made before then;
     * each network is stored at most once.
     */
    private List<SocialNetworkEnum> pendingNetworks = null;
    private boolean pendingFlag = false;
    CallScreenModesController modesController = null;
    boolean backHandled = false;
    private PowerManager powerManager = null;
    private SensorManager sensorManager = null;
    /**
     * Makes answerCall run only once per instance.
     */
    private boolean headsetHandled = false;
    private boolean wakeReleased = false;
    boolean initialized = false;

    private float proximityThreshold = -1.0F;

    private BroadcastReceiver callGoneReceiver = new CallServiceGoneReceiver(this);
    private ServiceConnection callServiceConnection = new CallServiceConnection(this);
    private SensorEventListener proximityListener = new ProximityListener(this);

    /**
     * Static setter that clears serviceBound, so the next onNewIntent rebinds the service.
     */
    static void markServiceUnbound(CallScreen screen)
    {
        screen.serviceBound = false;
    }

    @Override
    protected void onCreate(Bundle paramBundle)
    {
        DebugLog.logDebug(this, "CallScreen onCreate");
        this.socialLogin = new FacebookSessionManager(this, "YOUR_FACEBOOK_APP_ID");
        this.socialLogin.onCreate(paramBundle);
        this.powerManager = ((PowerManager)getSystemService(Context.POWER_SERVICE));
        // Reuses the service's wake lock, so this activity acquires and releases a lock it does
        // not own.
        this.wakeLock = CallService.wakeLock;
        Intent localIntent = getIntent();
        this.uiHandler = new TimeoutHandler(this);
        initialized = true;
        // show over the lock screen and ignore cheek presses
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED | WindowManager.LayoutParams.FLAG_IGNORE_CHEEK_PRESSES);
        super.onCreate(paramBundle);
        setContentView(com.lanleto.Layout.callscreencontainer);
        UIManager.getInstance().setCurrentActivity(this);
        bindCallService();
        // The order matters: handleIntent sets launchAction, which the widget frame is built with.
        // setupWidgetLayout creates the controllers, which resolveCallDirection (through
        // handleStateChange) and attachListeners then use.
        handleIntent(localIntent);
        setupWidgetLayout();
        CallDirection localCallDirection = resolveCallDirection();
        attachListeners();
        // An intent carrying the post extra goes straight to the post-call bar without scheduling
        // the refresh timer.
        if (localIntent.hasExtra("CallScreen.post"))
        {
            handleStateChange(20);
            setActive(false);
        }
        else
        {
            startCallTracking(getRingSeconds(getIntent()), localCallDirection);
        }
        DebugLog.logDebug(this, "CallScreen post onCreate");
    }

    /**
     * Closes the screen if telephony already reports an idle call (state 0). If the lookup throws,
     * i stays -1 and tracking goes ahead.
     */
    private void startCallTracking(int paramInt, CallDirection paramCallDirection)
    {
        int i = -1;
        try
        {
            MissedCallNotifier.getInstance();
            i = MissedCallNotifier.getTelephony().getCallState();
        }
        catch (Exception localException)
        {
        }
        if (i == 0)
        {
            DebugLog.logVerbose(this, "CallScreen onCreate got idle state finishing");
            finishCall(true);
        }
        else
        {
            // paramInt is the ring time in seconds from getRingSeconds, or -1 when unknown.
            AnalyticsManager.getInstance().forward(new CallerIdDisplayedEvent(paramInt, paramCallDirection));
            this.sensorManager = ((SensorManager)getSystemService(Context.SENSOR_SERVICE));
            // sensor type 8 is the proximity sensor
            List<Sensor> localList = this.sensorManager.getSensorList(Sensor.TYPE_PROXIMITY);
            if ((localList != null) && (localList.size() > 0)) {
                // Only the first proximity sensor is used, with 350 passed as the sampling period
                // in microseconds; nothing is registered when the list is empty.
                this.sensorManager.registerListener(this.proximityListener, (Sensor)localList.get(0), 350);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent paramIntent)
    {
        // Unlike onCreate, this path leaves the window flags and the social login session as they
        // are, and binds only if the service is not bound. It also reads the ring time from the
        // delivered intent.
        setContentView(com.lanleto.Layout.callscreencontainer);
        UIManager.getInstance().setCurrentActivity(this);
        if (!this.serviceBound) {
            bindCallService();
        }
        handleIntent(paramIntent);
        setupWidgetLayout();
        CallDirection localCallDirection = resolveCallDirection();
        attachListeners();
        if (paramIntent.hasExtra("CallScreen.post"))
        {
            handleStateChange(20);
            setActive(false);
        }
        else
        {
            startCallTracking(getRingSeconds(paramIntent), localCallDirection);
        }
        DebugLog.logDebug(this, "CallScreen onNewIntent");
    }

    @Override
    public void onBackPressed()
    {
        // When backHandled is true, Back toggles the full-details view and stores the state that
        // toggleFullDetails returns; otherwise Back closes the screen.
        if (backHandled) {
            this.backHandled = this.widgetFrame.toggleFullDetails();
            this.postCallController.setSelected(backHandled);
        } else {
            finishCall(true);
        }
    }

    /**
     * Converts the ring-start timestamp extra into elapsed whole seconds. For example, a timestamp
     * 12,500 ms before now gives 12. A null intent or a missing extra gives -1.
     */
    private static int getRingSeconds(Intent paramIntent)
    {
        int i = -1;
        if (paramIntent != null)
        {
            long l = paramIntent.getLongExtra("com.lanleto.callmyname.ringtime", -1L);
            if (l > -1L) {
                i = (int)((System.currentTimeMillis() - l) / 1000L);
            }
        }
        return i;
    }

    private void bindCallService()
    {
        synchronized (this.lock)
        {
            IntentFilter localIntentFilter = new IntentFilter("com.lanleto.callmyname.CALLSERVICEGONE");
            // The receiver is registered on each bind, so finishCall and onDestroy both try to
            // unregister it and swallow the error when it is already gone.
            registerReceiver(this.callGoneReceiver, localIntentFilter);
            // Flags 0 leave out BIND_AUTO_CREATE, so this binding does not create CallService
            // itself.
            this.serviceBound = bindService(new Intent(getApplicationContext(), CallService.class), this.callServiceConnection, 0);
        }
    }

    private void handleIntent(Intent paramIntent)
    {
        if (this.telephonyManager == null) {
            this.telephonyManager = ((TelephonyManager)getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE));
        }
        this.launchAction = paramIntent.getAction();
        DebugLog.logDebug(this, "handleStateChange current launched action  = " + this.launchAction);
        // Networks queued for the previous intent are reported before the queue is reset for the
        // new one.
        if (this.pendingNetworks != null) {
            publishNetworks(this.pendingNetworks, this.pendingFlag, this.lastSocialKey);
        }
        this.pendingNetworks = new ArrayList();
        this.pendingFlag = false;
    }

    private static void publishNetworks(List<SocialNetworkEnum> networks, boolean flag, String mobileHash)
    {
        ApiClient.getInstance().reportNetworks(networks, flag, mobileHash);
    }

    private void setupWidgetLayout() {
        // Any widget container left from an earlier call is removed first, so repeated calls from
        // onNewIntent do not stack frames.
        RelativeLayout localRelativeLayout = (RelativeLayout) findViewById(com.lanleto.ViewIds.callScreenContainer);
        View localView = localRelativeLayout.findViewById(com.lanleto.ViewIds.widgetLayoutContainer);

        if (localView != null) {
            localRelativeLayout.removeView(localView);
        }

        this.widgetFrame = new CallScreenWidget(this, this.launchAction, this, this);
        this.widgetFrame.addBodyView();

        // MATCH_PARENT in both directions; rule 2 (RelativeLayout.ABOVE) keeps the frame above the
        // bottom button container.
        RelativeLayout.LayoutParams localLayoutParams = new RelativeLayout.LayoutParams(-1, -1);
        localLayoutParams.addRule(2, com.lanleto.ViewIds.callScreenBottomContainer);
        ((RelativeLayout) localRelativeLayout).addView(this.widgetFrame.getLayoutView(), localLayoutParams);

        // New controller objects are created on every call, so attachListeners must run again
        // afterwards.
        this.preCallController = new IncomingCallButtons(localRelativeLayout.findViewById(com.lanleto.ViewIds.controllerPreCall));
        this.inCallController = new ControllerView(localRelativeLayout.findViewById(com.lanleto.ViewIds.controllerInCall));
        this.postCallController = new SocialPostButtonWidget(localRelativeLayout.findViewById(com.lanleto.ViewIds.controllerPostCall), true);
        ((LinearLayout) findViewById(com.lanleto.ViewIds.callScreenBottomContainer)).bringToFront();
    }

    private void attachListeners() {
        this.preCallController.setClickListener(new AnswerRejectListener(this));

        this.inCallController.setOnClickListeners(new CallControlListener(this));
        this.postCallController.setClickListener(new PhotoClickListener(this));
        this.widgetFrame.setCloseListener(new FinishClickListener(this));
        this.widgetFrame.setResizeListener(new ButtonClickListener(this));
    }

    protected final void finishWithAnalytics()
    {
        AnalyticsManager.getInstance().forward(new CallerIdDismissedEvent());
        finishCall(true);
    }

    /**
     * Besides returning the direction, this switches the UI to state 12 or 13. Any other action,
     * or a null or empty one, gives UNKNOWN and leaves the state unchanged.
     */
    private CallDirection resolveCallDirection()
    {
        CallDirection localCallDirection = CallDirection.UNKNOWN;
        if (!TextUtils.isEmpty(this.launchAction)) {
            if (this.launchAction.equals("CallScreen.incoming"))
            {
                handleStateChange(12);
                localCallDirection = CallDirection.INCOMING;
            }
            else if (this.launchAction.equals("CallScreen.outgoing"))
            {
                handleStateChange(13);
                localCallDirection = CallDirection.OUTGOING;
            }
        }
        return localCallDirection;
    }

    public final void finishCall(boolean paramBoolean)
    {

        synchronized (this.lock)
        {
            // With paramBoolean true, the modes controller receives the frame's photo map before
            // closing, but only when a modes controller has been set.
            if (modesController!=null){
                if (paramBoolean) {
                    DebugLog.logDebug(this, "telling mCallScreensModesController we are closing !");
                    this.modesController.onPhotosReady(this.widgetFrame.getPhotoMap());
                }
            }
            // Unbinding and unregistering each sit in their own try block, so a failure in one
            // does not skip the other.
            try
            {
                unbindService(this.callServiceConnection);
            }
            catch (Exception unbindException)
            {
                DebugLog.logErrorWithTrace(this, "failed service unbind", unbindException);
            }
            try
            {
                unregisterReceiver(this.callGoneReceiver);
            }
            catch (Exception unregisterException)
            {
                DebugLog.logErrorWithTrace(this, "failed unregistering emergency broadcastreceiver", unregisterException);
            }
        }
        // In debuggable builds, the calling stack is logged so it shows what closed the screen.
        if (AppManager.isDebuggable())
        {
            StackTraceElement[] tempStack = Thread.currentThread().getStackTrace();
            String tempString = new String();
            int length = tempStack.length;
            for (int i = 0; i < length; i++)
            {
                StackTraceElement element = tempStack[i];
                tempString = tempString.concat("\n" + element.toString());
            }
            DebugLog.logVerbose(this, "CallScreen finish() dumping current thread StackTraceElement\n" + tempString);
        }
        finish();
    }

    @Override
    public void finish()
    {
        super.finish();
    }

    @Override
    protected void onStart()
    {
        // widgetFrame is null-checked because it is built only during onCreate and onNewIntent.
        if (this.widgetFrame != null) {
            this.widgetFrame.onStartWidgets();
        }
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        if (this.widgetFrame != null) {
            this.widgetFrame.onStopWidgets();
        }
        super.onStop();
    }

    @Override
    protected void onPause()
    {
        if (this.widgetFrame != null) {
            this.widgetFrame.onPauseWidgets();
        }
        this.socialLogin.onPause();
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        if (this.widgetFrame != null) {
            this.widgetFrame.onResumeWidgets();
        }
        super.onResume();
        this.socialLogin.onResume();
    }

    @Override
    public final void registerCallback(SocialContact paramSocialContact) {}

    @Override
    public final void start()
    {
        this.socialSession.startSearch();
    }

    /**
     * Requires modesController to be set. The refresh comes after both registrations, so the
     * widgets are attached before the identity reloads.
     */
    public final void onModesReady()
    {
        DebugLog.logInfo(this, "onModesControllerArrived");
        this.modesController.setScreen(this);
        this.widgetFrame.registerWidgets(this.modesController.getCallSession().getWidgetModel());
        this.widgetFrame.registerWidgets(this.modesController.getCallSession().getIdentity());

        this.modesController.getCallSession().getIdentity().refresh();
    }


    public final void answerCall()
    {
        // Only the first call acts; later calls return at once.
        if (this.headsetHandled) {
            return;
        }
        try
        {
            AppManager.getContext();
            MissedCallNotifier.getInstance();
            TelecomManager localITelephony = (TelecomManager) getSystemService(Context.TELECOM_SERVICE);
            try
            {
                // A failure to silence the ringer is ignored, so answering is still attempted.
                localITelephony.silenceRinger();
            }
            catch (Exception ringerException) {}
            localITelephony.acceptRingingCall();

        }
        catch (Exception telephonyException)
        {
            // fall back to a simulated headset event and headset-hook key presses
            Context localContext = AppManager.getContext();
            // If TelecomManager throws, the code simulates a headset: on SDK 16 and later it
            // broadcasts the USB analog headset action, otherwise the plain headset action. It
            // then sends a headset-hook key down and up as ordered MEDIA_BUTTON broadcasts.
            int sdkInt = Build.VERSION.SDK_INT;
            String uri = sdkInt >= 16 ? "android.intent.action.USB_ANLG_HEADSET_PLUG" : "android.intent.action.HEADSET_PLUG";
            Intent headsetIntent = new Intent(uri);
            headsetIntent.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
            headsetIntent.putExtra("state", 0);
            headsetIntent.putExtra("name", "CallmyName-Headset");
            sendOrderedBroadcast(headsetIntent, null);

            Intent localIntent = new Intent("android.intent.action.MEDIA_BUTTON");
            localIntent.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
            localContext.sendOrderedBroadcast(localIntent, "android.permission.CALL_PRIVILEGED");

            localIntent = new Intent("android.intent.action.MEDIA_BUTTON");
            localIntent.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
            localContext.sendOrderedBroadcast(localIntent, "android.permission.CALL_PRIVILEGED");
        }
        // Both paths schedule the handler timeout; handleStateChange cancels it for states 10, 11,
        // 12 and 20.
        this.uiHandler.scheduleTimeout();
        this.headsetHandled = true;
    }

    public final void showDialpad()
    {
        try
        {
            MissedCallNotifier.getInstance();
            ((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).showInCallScreen(true);
            return;
        }
        catch (Exception localException)
        {
            ServiceLocator.getLogger().logError(getClass().getName(), "Failed grabbing ITelephony Manager", localException);
        }
    }

    public final void endCallAndMark()
    {
        // Differs from endCall only in setting endRequested before hanging up; a failure is logged
        // and not rethrown.
        this.endRequested = true;
        try
        {
            MissedCallNotifier.getInstance();
            ((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).endCall();
        }
        catch (Exception localException)
        {
            ServiceLocator.getLogger().logError(getClass().getName(), "Failed grabbing ITelephony Manager", localException);
        }
    }

    public final void endCall()
    {
        try
        {
            MissedCallNotifier.getInstance();
            ((TelecomManager) getSystemService(Context.TELECOM_SERVICE)).endCall();
        }
        catch (Exception localException)
        {
            ServiceLocator.getLogger().logError(getClass().getName(), "Failed grabbing ITelephony Manager", localException);
        }
    }

    /**
     * Stores and logs any code, but only codes 10, 11, 12, 13 and 20 change the UI. State 13 is
     * the only one of these that leaves a scheduled timeout running.
     */
    private void handleStateChange(int newState)
    {
        this.callState = newState;
        DebugLog.logDebug(getClass().getName(), "handleStateChange + " + this.callState);
        switch (this.callState)
        {
            case 10:
                this.uiHandler.cancelTimeout();
                break;

            case 11:// in call
                this.uiHandler.cancelTimeout();
                this.endRequested = true;
                setKeepScreenOn(true);
                this.preCallController.hide();
                this.inCallController.show();
                break;

            case 12:// incoming call
                this.uiHandler.cancelTimeout();
                setKeepScreenOn(false);
                this.preCallController.show();
                this.postCallController.hide();
                this.inCallController.hide();
                break;

            case 13:// outgoing call
                this.preCallController.hide();
                this.inCallController.showRoot();
                // For state 13, the in-call controller's root is shown with its timer hidden.
                this.inCallController.setTimerVisible(false);
                break;

            case 20:// post call
                this.uiHandler.cancelTimeout();
                this.inCallController.hide();
                this.postCallController.showSocialPost();
                break;
        }
    }

    // toggles FLAG_DISMISS_KEYGUARD on the window
    public final void setKeepScreenOn(boolean paramBoolean)
    {
        if (paramBoolean) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }

    /**
     * Passing true acquires the shared lock when it exists. Passing false releases it only while
     * the screen is on, and any exception from the release, such as an under-locked lock, is
     * swallowed. When the screen is off, the lock stays held.
     */
    public final void setWakeLockHeld(boolean paramBoolean) {
        if (paramBoolean) {
            if (this.wakeLock != null) {
                this.wakeLock.acquire();
            }
        } else if (this.powerManager.isScreenOn()) {
            this.wakeReleased = true;
            if (this.wakeLock != null) {
                try {
                    this.wakeLock.release();
                } catch (Exception localException) {
                }
            }
        }
    }

    @Override
    public final void onCallEnded()
    {
        // Moves the UI into state 11, which shows the in-call controller and hides the pre-call
        // buttons.
        handleStateChange(11);
    }

    @Override
    public final void setActive(boolean paramBoolean)
    {
        DebugLog.logDebug(this, "onStartPostCall");
        this.inCallController.hide();
        this.preCallController.hide();
        this.postCallController.showSocialPost();
        // With true, a new static timer runs RefreshTask once after 2000 ms unless a touch cancels
        // it first.
        if (paramBoolean)
        {
            postCallTimer = new Timer();
            postCallTimer.schedule(new RefreshTask(this), 2000L);
        }
    }

    static void showFailedToAnswerDialog(CallScreen screen)
    {
        new DisableCallerIdDialog(screen).show(screen.getSupportFragmentManager(), "FailedToAanswerCallDialogFragment");
    }

    @Override
    public final void showDuration(String paramString)
    {
        this.inCallController.showTimer(paramString);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent paramMotionEvent)
    {
        // Any touch cancels the pending post-call refresh. The timer field stays set after cancel,
        // and cancelling a Timer again has no effect.
        if (postCallTimer != null) {
            postCallTimer.cancel();
        }
        return super.dispatchTouchEvent(paramMotionEvent);
    }

    @Override
    public final void onAuthResponse(SocialNetworkEnum paramSocialNetworkEnum, boolean paramBoolean) {
        super.onAuthResponse(paramSocialNetworkEnum, paramBoolean);

        // Network widgets refresh only after a successful authorization.
        if (paramBoolean) {
            this.widgetFrame.refreshNetworkWidgets(paramSocialNetworkEnum);
        }
    }

    /**
     * The direction is in only for the incoming action, and out for every other action. States 11
     * and 13 give an in-call event, 12 a pre-call event and 20 a post-call event. Any other state,
     * such as -1 or 10, sends nothing.
     */
    static void reportControllerAction(CallScreen screen, CallAction action)
    {
        com.lanleto.analytics.call.CallDirection direction;
        if (screen.launchAction.equals("CallScreen.incoming")) {
            direction = com.lanleto.analytics.call.CallDirection.in;
        } else {
            direction = com.lanleto.analytics.call.CallDirection.out;
        }
        AnalyticEvent event;
        switch (screen.callState)
        {
            case 11:
            case 13:
                event = new CallerIdInCallEvent(direction, action);
                break;
            case 12:
                event = new CallerIdPreCallEvent(direction, action);
                break;
            case 20:
                event = new CallerIdPostCallEvent(direction, action);
                break;
            default:
                event = null;
                break;
        }
        if (event != null) {
            AnalyticsManager.getInstance().forward(event);
        }
    }

    @Override
    protected void onDestroy()
    {
        // Networks queued since the last intent are reported here because no further intent will
        // flush them.
        if (this.pendingNetworks != null) {
            publishNetworks(this.pendingNetworks, this.pendingFlag, this.lastSocialKey);
        }
        if ((this.sensorManager != null) && (this.proximityListener != null)) {
            this.sensorManager.unregisterListener(this.proximityListener);
        }
        // Releases the shared wake lock, subject to the screen-on check in setWakeLockHeld.
        setWakeLockHeld(false);
        synchronized (this.lock)
        {
            // These repeat finishCall's teardown and ignore failures, because finishCall may
            // already have unbound and unregistered.
            try
            {
                unbindService(this.callServiceConnection);
            }
            catch (Exception unbindException) {}
            try
            {
                unregisterReceiver(this.callGoneReceiver);
            }
            catch (Exception unregisterException) {}
        }
        // Removes all pending handler messages so no timeout fires after destroy.
        this.uiHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
        this.socialLogin.onDestroy();
    }

    @Override
    public final void onNetworkChanged(SocialNetworkEnum paramSocialNetworkEnum)
    {
        if ((this.pendingNetworks != null) && (!this.pendingNetworks.contains(paramSocialNetworkEnum))) {
            this.pendingNetworks.add(paramSocialNetworkEnum);
        }
    }

    @Override
    public final void onVisibilityChanged(boolean paramBoolean) {
        this.pendingFlag = paramBoolean;
    }

    @Override
    public final Map<SocialNetworkEnum, String> getExternalIds(String paramString)
    {
        // Returns null rather than an empty map.
        return null;
    }

    @Override
    public final Map<SocialNetworkEnum, SocialIdentityDetails> getIdentityDetails(String paramString)
    {
        return null;
    }

    @Override
    public final void onNetworkIdentity(SocialNetworkEnum paramSocialNetworkEnum, String paramString)
    {
        this.widgetFrame.setSocialIdentity(paramSocialNetworkEnum, paramString);
    }

    @Override
    public final void onNetworkConnected(SocialNetworkEnum paramSocialNetworkEnum) {
        // Hides the progress dialog that onNetworkRequested showed before the search.
        this.widgetFrame.hideProgressDialog();
        this.widgetFrame.showAssociationChoices(paramSocialNetworkEnum);
    }

    @Override
    public final void onNetworkRequested(SocialNetworkEnum paramSocialNetworkEnum)
    {
        this.widgetFrame.showProgressDialog();
        this.modesController.getCallSession().searchNetwork(paramSocialNetworkEnum);
    }

    @Override
    public final void onNetworkDisconnected(SocialNetworkEnum paramSocialNetworkEnum)
    {
        // Starts a network search again, as onNetworkRequested does, but without showing the
        // progress dialog.
        this.modesController.getCallSession().searchNetwork(paramSocialNetworkEnum);
    }

    @Override
    public final void onNameChanged(String paramString)
    {
        this.postCallController.setName(paramString);
    }

    @Override
    public final void onClose() {
        this.postCallController.markReady();
    }

    @Override
    public final void onContactResolved(ResolvableContact paramResolvableContact) {}

    @Override
    public void onSaveInstanceState(Bundle paramBundle)
    {
        super.onSaveInstanceState(paramBundle);
        this.socialLogin.onSaveInstanceState(paramBundle);
    }


    @Override
    protected synchronized void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only request code 3177 is forwarded to the social session manager; every result still
        // reaches super.
        if (requestCode == 3177) {
            this.socialLogin.onActivityResultForSession(this, requestCode, resultCode, data);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
