/*
 * Runs the home screen: a search box over a contact list, with call, keyboard, voice,
 * country-flag, menu and special-action buttons. onCreate reads the launch extras, sets up
 * UIManager, inflates the layout and registers the layout's SearchController with ContactResolver.
 * onStart and onResume then either build the views and list or, while a call-log migration is
 * needed, hand off to background work. Typing goes through onSearchQueryChanged and startSearch,
 * which posts message 212 and starts a DelayedSearchTimer. Results come back through
 * postContactsResult, postSearchResults and onIds, which all post to mainHandler. currentContacts
 * is the shared result array: setContacts fills it, onIds indexes into it, and a query change
 * clears it.
 */
package com.lanleto.ui.screens;

import android.animation.ObjectAnimator;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.speech.RecognizerIntent;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.DTO.DTOContact;
import com.lanleto.analytics.events.MissedCallNotificationClickedEvent;
import com.lanleto.cache.ContactMigrator;
import com.lanleto.logic.AppManager;
import com.lanleto.logic.CallerIdSettings;
import com.lanleto.logic.ContactAction;
import com.lanleto.logic.ContactActionHandler;
import com.lanleto.logic.ContactSource;
import com.lanleto.logic.ContactsResultCallback;
import com.lanleto.logic.DialCodeUtils;
import com.lanleto.logic.cache.SocialCacheDatabase;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.contacts.DatabaseHelper;
import com.lanleto.logic.externalsources.interfaces.QueueStateListener;
import com.lanleto.logic.externalsources.interfaces.SearchController;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.notify.MissedCallListener;
import com.lanleto.logic.notify.MissedCallNotifier;
import com.lanleto.logic.resolver.ContactResolver;
import com.lanleto.logic.resolver.callback.IdsListener;
import com.lanleto.logic.resolver.callback.ResolverCallback;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.ui.SmartLinearLayout;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.UiListener;
import com.lanleto.ui.abs.BackHandler;
import com.lanleto.ui.abs.BaseActivity;
import com.lanleto.ui.adapters.MainScreenAdapter;
import com.lanleto.util.AppConfig;
import com.lanleto.util.LocationManager2;
import com.lanleto.util.PreferenceStore;

import java.util.ArrayList;
import java.util.Date;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements several callback interfaces so the resolver's search controller, the missed-call
 * notifier, the app manager's observable and the UI layer can all call back into this one screen.
 */
@SuppressWarnings("deprecation")
public class MainActivity extends BaseActivity implements ContactsResultCallback, MissedCallListener, QueueStateListener, IdsListener, BackHandler, UiListener, Observer{
	
	/**
	 * Holds one of the two UI_STATE constants. In the search state the back key returns to the
	 * regular state instead of getting default handling (see onKeyDown).
	 */
	private int uiState = UI_STATE_LIST_VIEW_REGULAR;
	private static final int UI_STATE_LIST_VIEW_SEARCH = 3;
	private static final int UI_STATE_LIST_VIEW_REGULAR = 2;
	
	protected int pendingRequest = -1;
	
	/**
	 * The ResolverCallback returned by contactManager.setSource in onCreate. It stays null when
	 * onCreate finishes early, and hideProgress treats null as not busy.
	 */
	ResolverCallback jsWrapper = null;
	
	
	EditText searchEditText = null;
	ImageView callButton;
	ImageView keyboardButton;
	public ImageView countriesButton = null;
	public View overlayLayout = null;
	public ImageView speechButton = null;
	public ProgressBar progressBar = null;
	ProgressBar flagProgressBar;

	ImageView menuButton;

	private RelativeLayout emptyListContainer = null;
	
	public ImageView specialActionButton = null; 
	
	/**
	 * Tracks whether the special action button has been revealed, so updateSpecialActionMargin
	 * animates only when the state actually changes.
	 */
	protected boolean specialActionVisible = false;
	
	protected ListView recentList;
	
	protected int visibleItemCount;
	
	protected boolean searchPending = false;
	private ArrayList<DTOContact> pendingContacts = null;
	
	protected ArrayList<DTOContact> contacts = null;
	
	protected DTOContact selectedContact = null;
	
	//Incoming Intent
	private String launchNamespace = null;
	private String launchName = null;
	
	protected boolean searchActive;
	
	protected MainScreenAdapter recentAdapter = null;
	
	/**
	 * Static, so it is shared by every instance. onCreate resets it, which lets initViews start
	 * HomeInitTask once per creation even though initViews runs on every resume.
	 */
	private static boolean initialized = false;
	
	/**
	 * The latest result set as an array. setContacts fills it, onIds maps indexes into it, and it
	 * is set to null whenever the query changes or autocomplete is hidden. recreateListView starts
	 * a search only while it is null.
	 */
	DTOContact[] currentContacts = null;
	
	/**
	 * Ensures recreateListView rebuilds the adapter once per resume. It is cleared in onPause,
	 * whose matching onStop closes the adapter, and when the back key leaves the search state.
	 */
	private boolean listViewReady = false;
	
	boolean resultsPending;
	
	/**
	 * At most one timer is pending: startSearch cancels the previous one before starting a new
	 * one, so only the most recent term's timer is left running.
	 */
	private CountDownTimer searchTimer;

	ContactResolver contactManager;
	
	/**
	 * Read from UIManager in onCreate. update() uses it to choose between starting the call-log
	 * migration and showing the get-started screen.
	 */
	boolean migrationPending = false;

	/**
	 * Set to true when dialSearchTerm dials and back to false when postSearchResults arrives.
	 * While it is true, hideProgress keeps the progress bar up unless it is forced.
	 */
	boolean searchInProgress = false;

	/**
	 * True only while recreateListView writes the search text itself. Being volatile, its value is
	 * visible to readers on any thread.
	 */
	volatile boolean settingSearchText = false;

	/**
	 * Namespace whose flag is currently shown on countriesButton. It changes only after a bitmap
	 * is actually set, so a namespace with no bitmap yet is retried on the next call.
	 */
	private String lastNamespace = null;
	/**
	 * onDestroy detaches the resolver source and the search field only when this is set, that is,
	 * only when onCreate reached the point where it assigns contactManager.
	 */
	private boolean activityInitialized = false;

	long creationTime = 0;

	/**
	 * Created in onCreate. Codes posted from this class: 1 and 321 carry contact lists, 322
	 * carries mapped ids, 212 and 81257 follow the search running state, 2 follows a return to the
	 * regular UI state, and 314159 follows a search state change.
	 */
	MainActivityHandler mainHandler = null;

	
	/**
	 * A single instance, so initViews can remove it and add it again without stacking duplicate
	 * watchers.
	 */
	private TextWatcher searchTextWatcher = new SearchTextWatcher(this);

	/**
	 * Cached measured height of the special action button. Zero means it has not been measured
	 * yet, so each call to updateSpecialActionMargin measures again until the height is non-zero.
	 */
	int specialActionHeight = 0;
	/**
	 * Created lazily in initViews: a PopupMenuHandler on Ice Cream Sandwich and later, otherwise
	 * an OptionsMenuHandler. The menu preparation, showMenu and menu item callbacks all delegate
	 * to it.
	 */
	BaseMenuHandler optionsMenuController = null;
	
	static void clearMigrationPending(MainActivity activity) {
		// After this, a later update() call shows the get-started flow instead of starting another
		// migration.
		activity.migrationPending = false;
	}
	
	@Override
	protected void onDestroy() {
		DebugLog.logDebug(this, "HomeActivity in onDestroy");
		super.onDestroy();
		// Detaching the source and both listeners keeps the resolver from calling back into this
		// destroyed activity.
		if (activityInitialized) {
			contactManager.setSource(null);
			if(jsWrapper!=null) {
				jsWrapper.setStateListener(null);
				jsWrapper.setIdsListener(null);
			}
			try {
				if (searchEditText != null) {
					searchEditText.destroyDrawingCache();
					searchEditText = null;
				}
			} catch (Exception e) {
				DebugLog.logException(e);
			} 
			hideSoftInput();
		}

		UIManager.getInstance().setMainScreen(null);

		UIManager.getInstance();
		// State 0 is the one the log messages call idle.
		if (UIManager.getState() == 0) {
			DebugLog.logError(this, "in onDestroy, no uimanager state is idle");
			UIManager.getInstance().refreshFlags();
		} else {
			UIManager.getInstance();
			if (UIManager.getState() == 2) {
				// Relaunches SplashActivity by class name as a launcher main intent.
				// FLAG_ACTIVITY_CLEAR_TOP drops any activities above an existing SplashActivity in
				// the task.
				Intent restartIntent = new Intent();
				restartIntent.setAction(Intent.ACTION_MAIN);
				restartIntent.addCategory(Intent.CATEGORY_LAUNCHER);

				restartIntent.setComponent(new ComponentName(getApplicationContext().getPackageName(), "com.lanleto.ui.screens.SplashActivity"));
				restartIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
				startActivity(restartIntent);
			}
		}
	}
	
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	DebugLog.logWarn(this, "HOME onCreate 1");
        super.onCreate(savedInstanceState);
        DebugLog.logWarn(this, "HOME onCreate 2");
        initialized = false;
        Intent launchIntent = getIntent();
        UIManager.registerServices();
		launchNamespace = launchIntent.getStringExtra("CNAMESPACE");
		launchName = launchIntent.getStringExtra("NAME");
		// The extras are removed from the intent as soon as they are read, so they are consumed
		// once; the fields keep them until initCreation acts on them.
		launchIntent.removeExtra("CNAMESPACE");
		launchIntent.removeExtra("NAME");
        LocationManager2.getInstance().start();
        UIManager uiManager = UIManager.getInstance();
        String name = launchName;
        String namespace = launchNamespace;
        uiManager.initialize();
		UIManager.getInstance().setStringSetting("APP_GROUP", AppConfig.appGroup);
    	
		UIManager.getInstance();
    	if (UIManager.getState() == 0) {
    		DebugLog.logDebug(this, "HomeActivity - SharedProvider.UI_STATE_IDLE");
    		// finish() does not stop onCreate. The later window and layout steps check
    		// isFinishing() and are skipped instead.
    		finish();
    	}

		String intentDebugInfo = "";

		intentDebugInfo += "Inent: ";
		if (getIntent() != null) {
			intentDebugInfo += " action:" + getIntent().getAction();
			intentDebugInfo += " component:" + getIntent().getComponent().getClassName() + " / " + getIntent().getComponent().getPackageName();
		} else {
			intentDebugInfo += "null";
		}
		
		intentDebugInfo += "   Bundle: " + savedInstanceState;

		DebugLog.logDebug(this, "HomeActivity WHY: " + intentDebugInfo + "     name: " + launchName + "    cnamespace: " + launchNamespace);
		
		activityInitialized = true;
		
        // Android requires window features to be requested before setContentView, which is why
        // this comes before the layout is inflated below.
        requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);

        DebugLog.logWarn(this, "HOME onCreate 3");

        CallerIdSettings.getInstance();
		DebugLog.logDebug(this, "current missedcal notif value = " + CallerIdSettings.getMissedCallType());

        contactManager =  ContactResolver.getInstance();
		
		mainHandler = new MainActivityHandler(this);
		
        DebugLog.logWarn(this, "HOME onCreate 4");

		UIManager.getInstance().setCurrentActivity(this);
		if (UIManager.getInstance().isProgressShowing()) {
			UIManager.getInstance().dismissProgress();
		}        
		DebugLog.logWarn(this, "HOME onCreate 5");
        if (!isFinishing()) {
            requestWindowFeature(Window.FEATURE_NO_TITLE); 
            UIManager.getInstance().setMainScreen(this);
            DebugLog.logWarn(this, "MMM before Tab init");
            UIManager.getInstance().applyLocationChange(false, UIManager.getInstance().getBooleanSetting("LanguageCBPref"));
        }
        
        if (!isFinishing()) {
	        setContentView(Layout.home_layout);
	        DebugLog.logWarn(this, "HOME onCreate 6");
	        
	        // The layout's JSWrapper view acts as the search controller. Registering this activity
	        // as its state and ids listener is what drives onStateChanged, onRunningStateChanged
	        // and onIds.
	        jsWrapper = contactManager.setSource((SearchController) findViewById(ViewIds.JSWrapper));
	    	DebugLog.logDebug(this, "III UUU in onCreate");
	        DebugLog.logWarn(this, "HOME onCreate 7");
	        jsWrapper.setStateListener(this);
	        jsWrapper.setIdsListener(this);   
	        DebugLog.logWarn(this, "HOME onCreate 8");
	        migrationPending = UIManager.getInstance().isMigrationPending();
	        DebugLog.logWarn(this, "HOME onCreate 9");
	
	        DebugLog.logWarn(this, "HOME onCreate 11");
        }
	}
	
	private static boolean needsCallLogMigration() {
		// True for a new installation, or when the "callogmigration" preference is not set and
		// UIManager has no migration pending. For example, an existing install with the preference
		// unset and nothing pending returns true, so onStart skips initCreation and onResume takes
		// the background path.
		DatabaseHelper.getInstance();
		return (DatabaseHelper.isNewInstallation() ||
			  (!PreferenceStore.isTrue("callogmigration") && !(UIManager.getInstance().isMigrationPending())));
	}

	/**
	 * Called from onStart when no migration is needed. It builds the views and listeners, then
	 * handles a NAME launch extra: it switches the default namespace if the launch namespace
	 * differs from home, dials the name for full details, and clears both the intent extras and
	 * the fields so the launch is acted on only once.
	 */
	final void initCreation() {
		DebugLog.logWarn(this, "III initCreation");
		ContactsManager.getInstance().runCleanupAsync();
		SocialCacheDatabase.getInstance().clearUnusedImagesAsync();
		initViews();
		initListeners();
		hideSoftInput();
		
        if (launchName != null) {
			DebugLog.logWarn("HOME", "initCreation name: " + launchName + "  cnamespace: " + launchNamespace);
        	if (launchNamespace != null && !launchNamespace.equals(UIManager.getInstance().getHomeLocation())) {
				DebugLog.logWarn("HOME", launchNamespace);
        		UIManager.getInstance().setDefaultCnamespace(launchNamespace);
        	}
			ContactActionHandler.getInstance().dialNumber(launchName, ContactAction.FULL_DETAILS, this);
			getIntent().removeExtra("NAME");
			getIntent().removeExtra("CNAMESPACE");
			launchName = null;
			launchNamespace = null;
		}
 		DebugLog.logWarn(this, "III initCreation - done");
	}

	final void showGetStartedIfNeeded() {
		// Opens registration only when the "GSRegShown" preference is not true, the user has no
		// saved details and auto update is on.
		if (!PreferenceStore.isTrue("GSRegShown")) {
			CallerIdSettings.getInstance();
			if (!CallerIdSettings.hasUserDetails() && UIManager.getInstance().isAutoUpdate()) {
				Intent launchIntent = new Intent(getApplicationContext(), GetStartedRegisterActivity.class);
				startActivity(launchIntent);
			}
		}
	}

	
	@Override
	public void finish() {
		super.finish();
	}
	
    @Override
	protected void onStart() {
    	DebugLog.logDebug(this, "HomeActivity onStart");
    	if (!needsCallLogMigration()) {
    		DebugLog.logWarn(this, "HomeActivity onCreate 10");
    		// initCreation runs before super.onStart. When a migration is needed, the views are
    		// left to the background path started in onResume.
    		initCreation();
    	}
    	super.onStart();
    }
    
    @Override
    protected void onStop() {
		DebugLog.logDebug(this, "HomeActivity onStop");

		// The adapter is closed and detached here. onPause has already cleared listViewReady, so
		// the next recreateListView builds a new adapter.
		recentAdapter.close();
		recentList.setAdapter(null);
		
    	super.onStop();
    }
    
    @Override
	protected void onResume() {
		super.onResume();
    	DebugLog.logDebug(this, "HomeActivity onResume");

		UIManager.getInstance();
		if (UIManager.getState() == 0) {
			DebugLog.logDebug(this, "onResume - finishing");
			finish();
		}
    	
    	
    	// In the migration case loadHomeData is not called here; progress is shown through
    	// runAsync and the background runnable is wrapped in RunAfterInitRunnable.
    	if (needsCallLogMigration()) {
    		UIManager.getInstance().runAsync(this, StringCache.get(StringKey.LOADING), StringCache.get(StringKey.UPDATETEXT));
    		final Runnable refreshRunnable = new HomeRefreshRunnable(this);
    		com.lanleto.util.AppManager.runInBackground(new RunAfterInitRunnable(this, refreshRunnable));   	
    	} else {
    		loadHomeData();
    	}

		DebugLog.logDebug(this, "onResume of HomeActivity - _countriesButton: " + countriesButton);
		// The flag is refreshed only when the countries button is showing, since it may have
		// changed while the screen was paused.
		if (countriesButton != null && countriesButton.getVisibility() == View.VISIBLE) {
			updateCountriesFlag(false);
			countriesButton.setEnabled(true);
		}

		DebugLog.logDebug(this, "onResume of HomeActivity - done");
    }
    
    // Property setter driven by ObjectAnimator ("animationSpecialActionMargin")
    public void setAnimationSpecialActionMargin(float val) {
		// ObjectAnimator finds this method by reflection from the property name, so renaming it
		// breaks the animation. The value is negated into top padding: with a height of 48,
		// revealing animates padding from -48 to 0 and hiding animates it from 0 to -48.
		DebugLog.logDebug(this, "SETSPECIALACTIONMARGIN: " + specialActionButton.getPaddingTop() + ", " + val);
    	specialActionButton.setPadding(specialActionButton.getPaddingLeft(), (int)-val, specialActionButton.getPaddingRight(), specialActionButton.getPaddingBottom()); 
    }
    
    
    /**
     * Shows the special action button only when the home location is "il" and hides it otherwise.
     * The height is read from the measured size, which stays zero until layout, and this is why
     * onWindowFocusChanged calls this method.
     */
    private void updateSpecialActionMargin() {
		String cnamespace = UIManager.getInstance().getHomeLocation();

		if (specialActionHeight == 0) {
			specialActionHeight = specialActionButton.getMeasuredHeight();
		}

		DebugLog.logDebug(this, "SETSPECIALACTIONMARGIN: visible: " + specialActionVisible + " cnamespace: " + cnamespace + " measuredHeight: " + specialActionHeight);
		if (cnamespace != null && cnamespace.equals("il")) {
			if (!specialActionVisible) {
				specialActionButton.setVisibility(View.VISIBLE);

				if (specialActionHeight == 0) {
					specialActionHeight = specialActionButton.getMeasuredHeight();
				}

				DebugLog.logDebug(this, "SETSPECIALACTIONMARGIN: setting to visible (height: " + specialActionHeight + ")");

				// Below Honeycomb, showing only sets VISIBLE. On newer versions the padding
				// animation slides the button into place.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					final ObjectAnimator anim = ObjectAnimator.ofFloat(this, "animationSpecialActionMargin", specialActionHeight, 0);
					anim.setDuration(100);
					anim.start();
				}

				specialActionVisible = true;
			}
		} else {
			if (specialActionHeight == 0) {
				specialActionHeight = specialActionButton.getMeasuredHeight();
			}

			if (specialActionVisible) {
				DebugLog.logDebug(this, "SETSPECIALACTIONMARGIN: setting to gone (height: " + specialActionHeight + ")");

				// On newer versions the button stays VISIBLE and is moved out through padding;
				// only older versions set GONE.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					final ObjectAnimator anim = ObjectAnimator.ofFloat(this, "animationSpecialActionMargin", 0, specialActionHeight);
					anim.setDuration(100);
					anim.start();
				} else {
					specialActionButton.setVisibility(View.GONE);
				}
				specialActionVisible = false;
			}
		}

    }
    
    public final void onSpecialActionPressed() {
		// Sets the default namespace, current namespace and deployment id all to "il-clt", then
		// refreshes the flag and the special action visibility to match.
		UIManager.getInstance().setDefaultCnamespace("il-clt");
		UIManager.getInstance().setCnamespace("il-clt");
		UIManager.getInstance().setDeploymentId("il-clt");
		updateCountriesFlag(false);
		updateSpecialActionMargin();
		
		final AlphaAnimation in = new AlphaAnimation(0.0f,1.0f);
		in.setDuration(2000);
		in.setInterpolator(new LinearInterpolator());
		in.setRepeatCount(0);
		// setAnimation attaches the two-second fade-in to the flag button, and an analytics event
		// then records the namespace change.
		countriesButton.setAnimation(in);
		
		AnalyticEvent specialActionPressedEvent = new AnalyticEvent();
		specialActionPressedEvent.setEventType(AnalyticEventEnum.SPECIAL_ACTION_BUTTON_PRESSED);
		specialActionPressedEvent.putData("CNAMESPACE-CHANGE", "il-clt");
		AnalyticsManager.getInstance().forward(specialActionPressedEvent);
    }
    
    @Override
	public void onWindowFocusChanged(boolean hasFocus) {
    	super.onWindowFocusChanged(hasFocus);
		DebugLog.logDebug(this, "HomeActivity onWindowFocusChanged (" + hasFocus + "), mIsInitialized: " + initialized + "isFinishing = " + isFinishing());

    	// Runs on every focus change, by which point the button has usually been measured, so the
    	// cached height becomes non-zero.
    	updateSpecialActionMargin();
    	

		DebugLog.logDebug(this, "HomeActivity.onWindowFocusChanged() TIMESTAMP: " + new Date() + "  " + new Date().getTime());

    }
    
    final void loadHomeData() {
		// -1 means no missed call is waiting. Otherwise the call is opened in full details and the
		// id is cleared, so the next resume does not open it again.
		if (MissedCallNotifier.getInstance().getMissedCallId() != -1) {
			final int callId = MissedCallNotifier.getInstance().getMissedCallId();
			DebugLog.logInfo(this, "HomeActivity detected contact id launch mode with contact id - " + callId);

			AnalyticsManager.getInstance().forward(new MissedCallNotificationClickedEvent());
			ContactActionHandler.getInstance().actOnContactId(ContactSource.DIALER, callId, ContactAction.FULL_DETAILS, false);
			MissedCallNotifier.getInstance().clearMissedCallId();
		}
		
		
		// Points the handler at this instance, since the activity may be a new one since the
		// handler was last used.
		mainHandler.updateActivity(MainActivity.this);
        UIManager.getInstance().setCurrentActivity(this);
        
		// The contact migration runs until the setting reads "secondGenerationDB_ON", and it
		// reports progress through mainHandler.
		if (!UIManager.getInstance().getStringSetting("secondGenerationDB", "").equals("secondGenerationDB_ON")) {
			DebugLog.logError("HOME", "DOING IT");
	        ContactMigrator.migrate(mainHandler);
		}

		// This call uses the views bound by the last initViews and sets listViewReady. The refresh
		// below binds the views again, and its own recreateListView then does nothing unless the
		// views were missing.
		recreateListView();
		MissedCallNotifier.getInstance().addListener(this);
		MissedCallNotifier.getInstance().scheduleMigration();
		refresh();
		// While a migration is pending, this activity observes the app manager and update()
		// decides later. Otherwise the get-started check runs now.
		if (UIManager.getInstance().isMigrationPending()) {
			UIManager.getInstance().getAppManager().getObserver().addObserver(this);
		} else {
			showGetStartedIfNeeded();
		}
	}
    
    @Override
	protected void onPause() {
		DebugLog.logDebug(this, "HomeActivity onPause");
		// Clearing the flag makes the next resume rebuild the list, which is needed because onStop
		// closes the current adapter.
		listViewReady = false;
		resetKeyboardButton();

		try {
			super.onPause();
		} catch (Exception e) {
			DebugLog.logErrorWithTrace(this, "Exception pausing MainActivity", e);
		}
	}
    
    
    /**
     * Acts only once initViews has bound the list and search field, and only once per resume. It
     * puts the pending target back into the search box, filters the new adapter by it, and starts
     * a search only if no results are held. It then pushes the held results, which may be null, to
     * the adapter.
     */
    private void recreateListView() {
    	updateEmptyView(true);
    	if (recentList != null && searchEditText != null && !listViewReady) {
    		listViewReady = true;
    		DebugLog.logDebug(this, "recreateListView");
    		recentList.setAdapter(null);
    		recentAdapter = new MainScreenAdapter(this);

    		recentList.setAdapter(recentAdapter);

    		final String term = UIManager.getInstance().getPendingTarget();
    		// Raising the flag around setText marks this write as coming from code rather than
    		// from the user.
    		settingSearchText = true;
    		searchEditText.setText(term);
    		settingSearchText = false;

    		recentAdapter.getFilter().filter(term);		
			if (currentContacts == null) {
				ContactsManager.getInstance().runCleanupAsync();
				startSearch(term);
			} 
			recentAdapter.notifyAutocomplete(currentContacts);
    	}
    }
    
    
    public final void refresh() {
		DebugLog.logDebug(this, "MMM HomeActivity refresh");
    	initViews();
    }
    
    /**
     * Runs from initCreation and again from refresh on each resume, so every step here must be
     * safe to repeat. It rebinds the views, reattaches listeners and resets the UI state to
     * regular.
     */
    protected final void initViews() {
    	DebugLog.logWarn(this, "HOME III init");
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
    		if (this.optionsMenuController == null) {
    			this.optionsMenuController = new PopupMenuHandler(this);
    		}
    	} else if (this.optionsMenuController == null) {
    		this.optionsMenuController = new OptionsMenuHandler(this);
    	}
    	// The static flag limits HomeInitTask to one run per onCreate, however often this method
    	// is called.
    	if (!initialized) {
    		initialized = true;
    		com.lanleto.util.AppManager.execute(new HomeInitTask(this));
    	}
    	initialized = true;
    	DebugLog.logWarn(this, "III initViews (GLOBAL)");
    	((SmartLinearLayout) findViewById(ViewIds.LinearLayout01)).setListener(this);
    	overlayLayout = findViewById(ViewIds.x_layout);
    	recentList = (ListView) findViewById(ViewIds.RecentList);
    	recentList.setCacheColorHint(0);
    	progressBar = (ProgressBar) findViewById(ViewIds.progress_bar);
    	searchEditText = (EditText) findViewById(ViewIds.SearchContactsEditText);
    	searchEditText.setHint(StringCache.get(StringKey.SEARCHCONTACTS));
    	searchEditText.setOnEditorActionListener(new SearchEditorActionListener(this));
    	countriesButton = (ImageView) findViewById(ViewIds.countriesImage);
    	callButton = (ImageView) findViewById(ViewIds.call_button);
    	speechButton = (ImageView) findViewById(ViewIds.speach_button);
    	flagProgressBar = (ProgressBar) findViewById(ViewIds.flag_progress_bar);
    	callButton.bringToFront();
    	callButton.setEnabled(false);
    	specialActionButton = (ImageView) findViewById(ViewIds.special_action);
    	specialActionButton.setOnClickListener(new OpenClickListener(this));
    	BaseMenuHandler menuHandler = this.optionsMenuController;
    	menuButton = (ImageView) findViewById(ViewIds.menu_button);
    	menuButton.setOnClickListener(new ExpandClickListener(this));
    	emptyListContainer = (RelativeLayout) findViewById(ViewIds.home_emptylist_container);
    	emptyListContainer.findViewById(ViewIds.emptyListText);
    	countriesButton.setEnabled(false);
    	keyboardButton = (ImageView) findViewById(ViewIds.keyboard_button);
    	keyboardButton.setOnClickListener(new SearchBoxClickListener(this));
    	// Rebinding always returns the screen to the regular state, even if the back key last left
    	// it in search.
    	uiState = UI_STATE_LIST_VIEW_REGULAR;
    	hideSoftInput();
    	recentList.setOnScrollListener(new ListScrollListener(this));
    	initListeners();
    	// initViews runs again on every resume, so the watcher is removed first to keep one registration.
    	searchEditText.removeTextChangedListener(searchTextWatcher);
    	searchEditText.addTextChangedListener(searchTextWatcher);
    	searchEditText.setOnKeyListener(new SearchKeyListener(this));
    	// Below Honeycomb, tapping the search field goes to KeyboardToggleClickListener.
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
    		searchEditText.setOnClickListener(new KeyboardToggleClickListener(this));
    	}
    	overlayLayout.setOnClickListener(new ClearSearchClickListener(this));
    	callButton.setOnClickListener(new SearchClickListener(this));
    	countriesButton.setOnClickListener(new CountriesClickListener(this));
    	// Voice search only when a speech recognizer is installed
    	if (getPackageManager().queryIntentActivities(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), 0).size() != 0) {
    		speechButton.setOnClickListener(new SpeechButtonClickListener(this));
    	}
    	// The flag is set once per first home visit, and it is animated unless flag animation is
    	// disabled.
    	if (UIManager.getInstance().consumeHomeFirstTime()) {
    		DebugLog.logDebug(getClass().getName(), "FirstTimeHomeActivity");
    		if (UIManager.getInstance().isFlagAnimationDisabled()) {
    			updateCountriesFlag(false);
    		} else {
    			updateCountriesFlag(true);
    		}
    	}
    	recreateListView();
    	DebugLog.logWarn(this, "HOME III init - done");
    }
        
    private void onSearchQueryChanged(final String search) {
    	resultsPending = false;
    	// Terms of two or more characters clear the held results and start a search. Shorter ones
    	// only clear and force the progress bar off. For example, "a" hides the progress and "ab"
    	// calls startSearch.
    	if (search.length() > 1) {
    		currentContacts = null;
    		recentAdapter.notifyAutocomplete(null);
    		startSearch(search);	
    	} else {
    		currentContacts = null;
    		recentAdapter.notifyAutocomplete(null);
    		hideProgress(true);
    	}
    }
    
    void startSearch(final String search) {
    	// Empty terms, single characters and internal codes never start a search; dialSearchTerm
    	// handles internal codes. Message 212 is posted right away and the actual query waits for
    	// DelayedSearchTimer.
    	if (!TextUtils.isEmpty(search) && search.length() > 1 && !DialCodeUtils.isInternalCode(search)) {
        	Message.obtain(mainHandler, 212).sendToTarget();
        	if (searchTimer != null) searchTimer.cancel();
        	searchTimer = new DelayedSearchTimer(this, search).start();
    	}
    }
    
    
    public final void hideProgress(final boolean emptyState) {
    	// Passing true always hides the bar. Otherwise it hides only when no dial search is in
    	// flight and the search controller is absent or idle.
    	if (emptyState || (!searchInProgress && (jsWrapper == null || !jsWrapper.isBusy()))) {
			progressBar.setVisibility(View.INVISIBLE);
			updateEmptyView(true);
    	}
    }
    
    
    private boolean isProgressVisible() {
    	return (progressBar.getVisibility() == View.VISIBLE);
    }
    
    
    public final void updateCountriesFlag(boolean animated) {
    	DebugLog.logVerbose(this, "in setflags, global list = " + (AppManager.getGlobalSettingsList() == null ? "null" : AppManager.getGlobalSettingsList().toString()));
        // With no global settings yet, the flags are loaded on a new thread unless a fetch is
        // already running, with the flag spinner shown meanwhile. The animated argument is used
        // only on that path; the direct path below sets the image without animation.
        if (AppManager.getGlobalSettingsList() == null) {
        	if (!UIManager.getInstance().isFetching()) {
				flagProgressBar.setVisibility(View.VISIBLE);
	            new Thread(new FlagLoaderRunnable(this, animated)).start();
        	}
        } else {
        	DebugLog.logDebug(this.getClass().getName(), "setFlags UI thread running");
        	UIManager.getInstance().getAppManager().putBooleanPref("FirstGCNUpdateDone", true);
        	// When the deployment has changed, or the namespace still matches lastNamespace, the
        	// shown flag is left alone.
        	if (!UIManager.getInstance().isDeploymentChanged()) {
				final String cnamespace = UIManager.getInstance().getHomeLocation();
	        	if (countriesButton != null && (!cnamespace.equals(lastNamespace))) {
					final Bitmap cnamespaceBitmap = UIManager.getInstance().getFlagBitmap(cnamespace);
					DebugLog.logDebug(this, "GLOBAL - in setFlags. cnamespaceBitmap: " + cnamespaceBitmap);
		        	if (cnamespaceBitmap != null) {
						countriesButton.setImageBitmap(cnamespaceBitmap);
						countriesButton.setEnabled(true);


						lastNamespace = cnamespace;
		        		return;
		        	}
	        	}
        	} 
        }
    }
    
    protected final void hideSoftInput() {
        if (searchEditText != null) {

        	InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        	if (imm != null) {
        		// HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED. The
        		// window token comes from the search field, so nothing happens before initViews
        		// binds it.
        		imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        	}
        	
        	resetKeyboardButton();
        }
    }
    
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
		DebugLog.logDebug(this, "onPrepareOptionsMenu");
    	return optionsMenuController.prepareMenu(menu);
    }
    
    static void showClearAllDialog(MainActivity activity) {
    	ClearAllDialogListener confirmListener = new ClearAllDialogListener(activity);
    	CancelDialogListener cancelListener = new CancelDialogListener(activity);
    	UIManager.getInstance().showConfirmDialog(StringCache.get(StringKey.CLEARALLTITLE),
    			StringCache.get(StringKey.CLEARALLMSG),
    			StringCache.get(StringKey.YESDIALOG),
    			StringCache.get(StringKey.NODIALOG), confirmListener, cancelListener);
    }
    
    final void resetKeyboardButton() {
    	// Acts only while the keyboard button is selected: it deselects the button and sets the
    	// field's input type to TYPE_NULL. From Honeycomb on, the raw input type is then set back
    	// to text.
    	if (keyboardButton != null && searchEditText != null && keyboardButton.isSelected()) {
			keyboardButton.setSelected(false);
			searchEditText.setRawInputType(InputType.TYPE_NULL);
			searchEditText.setInputType(InputType.TYPE_NULL);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				searchEditText.setRawInputType(InputType.TYPE_CLASS_TEXT);
			}
    	}
    }
    
    static void dialSearchTerm(MainActivity activity, String term) {
    	// A null match list leaves the call button enabled only for terms that are not contact
    	// names, or that are internal codes.
    	activity.updateCallButton(null, term);
    	// The hint text is not stored as a pending target.
    	if (!term.equals(StringCache.get(StringKey.SEARCHCONTACTS))) {
    		UIManager.getInstance().setPendingTarget(term);
    	}
    	if (DialCodeUtils.isInternalCode(term)) {
    		// Internal codes go to runTechCode with their first two characters removed. Any other
    		// term hides the keyboard, marks a dial in progress and dials for full details.
    		UIManager.getInstance().runTechCode(term.substring(2));
    	} else {
    		activity.hideSoftInput();
    		activity.searchInProgress = true;
    		ContactActionHandler.getInstance().dialNumber(term, ContactAction.FULL_DETAILS, activity);
    	}
    }
    
    static void startVoiceSearch(MainActivity activity) {
    	Intent speechIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
    	speechIntent.putExtra(RecognizerIntent.EXTRA_PROMPT, StringCache.get(StringKey.APP_NAME));
    	speechIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
    	// Only one recognition result is requested, and onActivityResult reads item 0.
    	speechIntent.putExtra(RecognizerIntent.EXTRA_MAX_RESULTS, 1);
    	// result is handled in onActivityResult under request code 1234
    	activity.startActivityForResult(speechIntent, 1234);
    }
    
    static void onSearchTextChanged(MainActivity activity, String term) {
    	activity.onSearchQueryChanged(term);
    	// The adapter can still be null before recreateListView first runs, so filtering is
    	// skipped then.
    	if (activity.recentAdapter != null) {
    		activity.recentAdapter.getFilter().filter(term);
    	}
    }
    
    static void resetAdapter(MainActivity activity) {
    	// Swaps in a fresh adapter and refreshes the empty-view message.
    	activity.recentAdapter = new MainScreenAdapter(activity);
    	activity.recentList.setAdapter(activity.recentAdapter);
    	activity.updateEmptyView(true);
    }
    
    static void runSearchQuery(MainActivity activity, String term) {
    	// Same as onSearchTextChanged, but without filtering the adapter.
    	activity.onSearchQueryChanged(term);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent e) {
    	boolean activityFinished = false;
        // Back in the search state returns to the regular state, which sends handler message 2. It
        // returns true so the key counts as consumed and the activity stays open. Clearing
        // listViewReady lets the list be rebuilt later.
        if (uiState == UI_STATE_LIST_VIEW_SEARCH && keyCode == KeyEvent.KEYCODE_BACK) {
    		listViewReady = false;
        	setUiState(UI_STATE_LIST_VIEW_REGULAR);
        	activityFinished = true;
        } else {
        	activityFinished = super.onKeyDown(keyCode, e); 
        }
        return activityFinished;
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    	// On a successful voice result, the first recognized phrase goes into the search box. The
    	// flag is refreshed after any result.
    	if (requestCode == 1234 && resultCode == RESULT_OK) {
        	final ArrayList<String> items = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
        	final String target = items.get(0);
        	searchEditText.setText(target);
        } else {
        	UIManager.getInstance().getPendingTarget();
        }
        updateCountriesFlag(true);
	}
	
	public final void postContactsResult(ArrayList<DTOContact> results) {
		// The list is handed to mainHandler as message 1 instead of being applied to views here.
		Message msg = new Message();
		msg.what = 1;
		msg.obj = results;
		mainHandler.sendMessage(msg);
	}


	public final void postSearchResults(ArrayList<DTOContact> contacts) {
		// searchInProgress is cleared before posting message 321, so hideProgress may hide the bar
		// once the results are handled.
		searchInProgress = false;
		Message msg = new Message();
		msg.what = 321;
		msg.obj = contacts;
		mainHandler.sendMessage(msg);
	}
	
	/**
	 * Hiding drops the autocomplete results from the list. Results are shown through
	 * postSearchResults.
	 */
	public final void setAutocompleteVisible(final boolean visible) {
		// Showing does nothing here. Hiding also clears currentContacts, so later ids cannot be
		// mapped against stale results.
		if (!visible && recentAdapter != null) {
			currentContacts = null;
			recentAdapter.notifyAutocomplete(null);
		}
	}
	
	public final void setContacts(final ArrayList<DTOContact> contacts) {
		// The list is copied into an array of the same size and passed to jsWrapper. The indexes
		// later passed to onIds refer to positions in this array.
		currentContacts = new DTOContact[contacts.size()];
		currentContacts = contacts.toArray(currentContacts);
		jsWrapper.onContacts(currentContacts);
	}
	
	public final void setUiState(final int newState) {
		uiState = newState;
		// Only the regular state triggers work (message 2); the search state is just recorded.
		switch (uiState) {
			case UI_STATE_LIST_VIEW_SEARCH:
				break;
			case UI_STATE_LIST_VIEW_REGULAR:
				mainHandler.sendEmptyMessage(2);
				
				break;
		}
	}
	
	/**
	 * Runs from both initCreation and initViews, so the item listeners and the empty view are
	 * simply replaced each time.
	 */
	private void initListeners() {
		recentList.setOnItemClickListener(new ContactItemClickListener(this));
		recentList.setOnItemLongClickListener(new ContactItemLongClickListener(this));
		recentList.setEmptyView(emptyListContainer);
		updateEmptyView(true);
	}
	
	
	@Override
	public void update(Observable observable, Object data) {
		DebugLog.logDebug(this.getClass().getName(), "Obeservable receieved update from app manager");
		// Deregistering first makes this fire once for each registration done in loadHomeData.
		UIManager.getInstance().getAppManager().getObserver().deleteObserver(this);
		// While a migration is pending, progress is shown and CallLogMigrationRunnable runs in the
		// background. Otherwise the get-started check runs.
		if (migrationPending) {
			UIManager.getInstance().runAsync(this, StringCache.get(StringKey.LOADING), StringCache.get(StringKey.UPDATETEXT));
			com.lanleto.util.AppManager.runInBackground(new CallLogMigrationRunnable(this));
		} else {
			showGetStartedIfNeeded();
		}

	}

	
	@Override
	public final void onContactsReceived(ArrayList<DTOContact> contacts, boolean clipboard) {
		// A null or empty list only refreshes the empty view. A non-clipboard result opens the
		// first contact in full details; a clipboard result switches to the search state and logs
		// an error.
		if (contacts != null && (contacts.size() > 0)) {

			if (!clipboard) {
				ContactActionHandler.getInstance().actOnContactFull(ContactSource.DIALER, contacts.get(0), ContactAction.FULL_DETAILS, true);
			} else {
				uiState = UI_STATE_LIST_VIEW_SEARCH;
				DebugLog.logError("Home", "Strange - Trying to load suggestions! This should never ever happen!");
			}
		}
		updateEmptyView(true);
	}
	
	public final boolean updateCallButton(DTOContact[] matches, final String term) {
		boolean newState = false;
		final boolean currentState = callButton.isEnabled();
		// The button is enabled for terms that are not contact names, or that are internal codes.
		// For a name, it is enabled only when a match's name equals the pending target exactly:
		// with the target "Pharmacy" and a match named "Pharmacy" it is enabled, and with null
		// matches it is disabled.
		if (!DialCodeUtils.isContactName(term) || DialCodeUtils.isInternalCode(term)) { 
			
			newState = true;
		} else if (matches != null && matches.length > 0) {
			final String itemToHighlight = UIManager.getInstance().getPendingTarget();
			if (!com.lanleto.util.AppManager.isNullOrEmpty(itemToHighlight)) {
				for (int i=0; i<matches.length; i++) {
					if (matches[i] != null) {
						if (matches[i].getName() != null && itemToHighlight.equals(matches[i].getName())) {
							newState = true;
							break;
						}
					}
				}
			}
		}
		// setEnabled is called only when the state actually changes. The new state is returned
		// either way.
		if (currentState != newState) callButton.setEnabled(newState);
		return newState;
	}
	
	
	public final void updateEmptyView(boolean showResults) {
		// true attaches the empty view with "nothing to display" when the search box is empty and
		// "not found" otherwise. false detaches the empty view and hides it.
		if (showResults) {
			final String term = searchEditText.getText().toString();
			
			((TextView)emptyListContainer.findViewById(ViewIds.emptyListText)).setText(com.lanleto.util.AppManager.isNullOrEmpty(term) ? StringCache.get(StringKey.HOME_NOTHING_TO_DISPLAY) : StringCache.get(StringKey.HOME_CALLNAME_NOT_FOUND));
			recentList.setEmptyView(emptyListContainer);

		} else {
			recentList.setEmptyView(null);
			emptyListContainer.setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public final boolean handleBack() {
		// Returns false so back handling continues after the keyboard button is reset.
		resetKeyboardButton();
		return false;
	}

	@Override
	public final void onStateChanged() {
		// Drops any queued 314159 messages, then handles a new one synchronously on the calling
		// thread, because dispatchMessage does not go through the queue.
		mainHandler.removeMessages(314159);
		mainHandler.dispatchMessage(mainHandler.obtainMessage(314159));
	}
		
	
	@Override
	public final void onRunningStateChanged(boolean isEmpty) {
		DebugLog.logDebug(this, "onRunningState - " + isEmpty);
		// Messages are sent only when the progress bar's visibility does not match the state: 212
		// when empty with the bar hidden, 81257 when not empty with the bar shown.
		if (isEmpty) {
			if (!isProgressVisible()) mainHandler.sendEmptyMessage(212);
		} else {
			if (isProgressVisible()) mainHandler.sendEmptyMessage(81257);
		}
	}


	@Override
	public final void onIds(int[] ids) {
		DTOContact[] contacts = new DTOContact[ids.length];
		// The field is read once, so setting it to null during the loop cannot affect the mapping.
		// Ids that are out of range, or that arrive while nothing is held, leave a null entry. For
		// example, ids {2, 7} against five held contacts give [held[2], null] plus a warning.
		final DTOContact[] held = currentContacts;
		for (int i=0; i<contacts.length; i++) {
			final int index = ids[i];
			if (held != null && index >= 0 && index < held.length) {
				contacts[i] = held[index];
			} else {
				DebugLog.logWarn(this, "Strange - on scoring, trying to access irrelevant ID " + index);
			}
		}
		// The mapped array, which may contain nulls, is posted as message 322.
		Message msg = mainHandler.obtainMessage(322);
		msg.obj = contacts;
		mainHandler.sendMessage(msg);
	}

	
	public final void showMenu() {
		optionsMenuController.showMenu();
	}
	
    @Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		return optionsMenuController.handleMenuItem(item);
	}
    
}
