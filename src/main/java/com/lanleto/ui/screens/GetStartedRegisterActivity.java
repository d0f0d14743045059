/*
 * Collects a phone number and offers Facebook connect, sign in and sign up. onCreate restores the
 * Facebook fetcher's state, binds the views and listeners, checks the terms box, and prefills the
 * number from the device's line number with the default country code stripped. A loaded Facebook
 * profile arrives in onProfileLoaded. When terms are checked, it forwards the profile and number
 * to SignUpActivity; otherwise the screen finishes. The lifecycle methods relay to the fetcher,
 * and the screen observes the app observer so the country label can be refreshed. It closes itself
 * on resume once user details exist.
 */
package com.lanleto.ui.screens;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleto.AnimResources;
import com.lanleto.DTO.DTOGlobal;
import com.lanleto.DTO.FacebookUserDetailsResponseItem;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.analytics.events.AnalyticEnumEvent;
import com.lanleto.logic.CallerIdSettings;
import com.lanleto.logic.FacebookProfileFetcher;
import com.lanleto.logic.FacebookProfileListener;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.abs.ManagedActivity;
import com.lanleto.util.AppConfig;
import com.lanleto.util.PreferenceStore;

import java.util.Observable;
import java.util.Observer;

/**
 * Lightweight registration screen: phone number entry, Facebook connect,
 * and links to the sign in and sign up screens.
 */
public class GetStartedRegisterActivity extends ManagedActivity implements FacebookProfileListener, Observer {
	/**
	 * Created in onCreate, then given the lifecycle calls, saved state and request-3177 results.
	 */
	FacebookProfileFetcher fbFetcher;
	
	RelativeLayout countryButton = null;
	private ImageView flagImage = null;
	private TextView flagText = null;
	Button signInButton = null;
	Button signUpButton = null;
	RelativeLayout facebookButton = null;
	CheckBox termsCheckBox = null;
	private TextView termsText = null;
	private TextView alreadyRegisteredText = null;
	ImageView skipImage = null;
	private TextView titleText = null;
	
	EditText phoneNumberEdit = null;
	
	private TextView marketingText1 = null;
	private TextView marketingText2 = null;
	
	private String defaultPhoneNumber;
	
	private TextWatcher phoneTextWatcher = new RegisterTextWatcher(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Requested before any content view is set, as window features require.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		
		// Facebook init :
		fbFetcher = new FacebookProfileFetcher(this, this);
		fbFetcher.restoreState(savedInstanceState);
		
		setContentView(Layout.register_activity);
		
		UIManager.getInstance().setCurrentActivity(this);
		
		// Registered here and removed in onDestroy; updates refresh the country label.
		UIManager.getInstance().getAppManager().getObserver().addObserver(this);
		
		countryButton = (RelativeLayout)findViewById(ViewIds.countryListButton);
		flagImage = (ImageView)findViewById(ViewIds.flagImageView);
		flagText = (TextView)findViewById(ViewIds.flagTextView);
		titleText = (TextView)findViewById(ViewIds.nameText);
		
		skipImage = (ImageView)findViewById(ViewIds.imageViewSkip);
		phoneNumberEdit = (EditText)findViewById(ViewIds.phoneNumberEditText);
		
		facebookButton = (RelativeLayout)findViewById(ViewIds.fbConnectButton);
		termsCheckBox = (CheckBox)findViewById(ViewIds.tandcCheckBox);
		
		termsText = (TextView)findViewById(ViewIds.textViewTandC);
		alreadyRegisteredText = (TextView)findViewById(ViewIds.alreadyRegisteredTV);
		signInButton = (Button)findViewById(ViewIds.signinButton);
		signUpButton = (Button)findViewById(ViewIds.signupbtn);
		marketingText1 = (TextView) findViewById(ViewIds.textViewCl1);
		marketingText2 = (TextView) findViewById(ViewIds.textViewCl2);
		countryButton.setOnClickListener(clickListener);
		skipImage.setOnClickListener(clickListener);
		
		facebookButton.setOnClickListener(clickListener);
		signUpButton.setOnClickListener(clickListener);
		signInButton.setOnClickListener(clickListener);
		
		// The listener is set before the box is checked, so it sees the initial check if the box
		// started unchecked.
		termsCheckBox.setOnCheckedChangeListener(checkChangeListener);
		
		// Terms checkbox is checked by default
		termsCheckBox.setChecked(true);
		
		// defaultPhoneNumber has not been read yet here; the field gets its shown value further
		// down.
		setFormEnabled(true);
		
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		defaultPhoneNumber = readPhoneNumber();
		DTOGlobal global = UIManager.getInstance().getCurrentGlobal();
		if (global != null) {
			
			final String prefix = "+"+global.getDefaultCountryCode();
			// For example, with default country code 1 and device number +15550001111, the prefix
			// +1 is stripped and 5550001111 is shown. A number without that prefix, or an empty
			// one, is shown as read.
			if (defaultPhoneNumber.startsWith(prefix)) {
				// Strip the country code for display to the user
				defaultPhoneNumber = defaultPhoneNumber.substring(prefix.length());
				
				// Israel fix - for Israel the phone number on the device hasn't a leading 0 - so we're adding it manually
				if (prefix.equals("+972") && !defaultPhoneNumber.startsWith("0"))
					defaultPhoneNumber = "0"+defaultPhoneNumber;
			}
		}
		phoneNumberEdit.setText(defaultPhoneNumber);
		phoneNumberEdit.setHint(StringCache.get(StringKey.REGLITE_MOBILE_NUMBER));
		marketingText1.setText(StringCache.get(StringKey.REGLITE_MARKETING_1));
		marketingText2.setText(StringCache.get(StringKey.REGLITE_MARKETING_2));
		// Added after the prefill, so the prefill does not trigger the watcher; later calls to
		// setFormEnabled do trigger it.
		phoneNumberEdit.addTextChangedListener(phoneTextWatcher);
		
		enableFacebookButton();
		updateLabels();
		
		UIManager.getInstance().checkDeploymentId();
	}
	
	/**
	 * A failure reading the line number and a null result both give an empty string, so callers
	 * never get null.
	 */
	private String readPhoneNumber() {
		String number = null;
		try {
			TelephonyManager tMgr =(TelephonyManager)this.getSystemService(Context.TELEPHONY_SERVICE);
			number = tMgr.getLine1Number();
		} catch (Exception e) {}
		if (number == null)
			number = "";
		return number;
	}
	
	// OnClickListener
	private View.OnClickListener clickListener = new RegisterClickListener(this);

	// check box's onChangeListener
	private CompoundButton.OnCheckedChangeListener checkChangeListener = new RegisterCheckedChangeListener(this);

	
	final void enableFacebookButton() {
		this.facebookButton.setEnabled(true);
		if (com.nineoldandroids.view.animation.AnimatorProxy.NEEDS_PROXY) {
			com.nineoldandroids.view.animation.AnimatorProxy.wrap(facebookButton).setAlpha(1.0f);
		} else {
			facebookButton.setAlpha(1.0f);
		}
	}
	
	/**
	 * Opens the login screen with the shared enter/leave animation, leaving this screen on the
	 * back stack.
	 */
	static void openLoginScreen(GetStartedRegisterActivity activity) {
		activity.startActivity(new Intent(activity.getApplicationContext(), LoginActivity.class));
		activity.overridePendingTransition(AnimResources.anim_enter, AnimResources.anim_leave);
	}
	
	static void openSignUpScreen(GetStartedRegisterActivity activity) {
		// Passes the field text as it stands, which may lack the country code stripped in
		// onCreate.
		String phoneNumber = activity.phoneNumberEdit.getText().toString();
		Intent intent = new Intent(activity.getApplicationContext(), SignUpActivity.class);
		intent.putExtra("com.lanleto.extra_pn", phoneNumber);
		activity.startActivity(intent);
		activity.overridePendingTransition(AnimResources.anim_enter, AnimResources.anim_leave);
	}
	
	/**
	 * Enables or disables the country and phone number inputs; the number is cleared when disabled.
	 * @param formEnabled
	 */
	final void setFormEnabled(boolean formEnabled) {
		// Enabling restores the number read at start-up and discards any edit the user made.
		countryButton.setEnabled(formEnabled);
		phoneNumberEdit.setEnabled(formEnabled);
		
		if (!formEnabled)
			phoneNumberEdit.setText("");
		else
			phoneNumberEdit.setText(defaultPhoneNumber);
	}
	
	@Override
	public void finish() {
		
		// Set on every finish, including a back press and the finish from onResume.
		PreferenceStore.putBooleanValue("GSRegShown", true);
		
		super.finish();
	}
	
	private void updateLabels() {
		titleText.setText(StringCache.get(StringKey.SIGNUP));
		
		DTOGlobal global = UIManager.getInstance().getCurrentGlobal();
		if (global != null) {
			// Shows the English country name with its code, e.g. France (+33); before the global
			// data exists, a loading text is shown instead.
			flagText.setText(global.get_longCountryNameEN() + " (+"+global.getDefaultCountryCode()+")");
			Bitmap bitmap = global.get_normalImage();
			flagImage.setImageBitmap(bitmap);
		} else {
			flagText.setText(StringCache.get(StringKey.LOADING));
		}
		
		// The #TCLINK# placeholder becomes the configured terms URL. The text is rendered as HTML,
		// and LinkMovementMethod makes its link clickable.
		final String text = StringCache.get(StringKey.SIGNUPTERMSANDCONDITIONS).replace("#TCLINK#", AppConfig.signupTCUrl);
		termsText.setText(Html.fromHtml(text));
		termsText.setMovementMethod(LinkMovementMethod.getInstance());
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		fbFetcher.onResume();
		CallerIdSettings.getInstance();
		// Once user details exist, the screen closes as soon as it resumes.
		if (CallerIdSettings.hasUserDetails()) {
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		final AnalyticEnumEvent ev = new AnalyticEnumEvent(AnalyticEventEnum.LIGHTREG_BACK_PRESSED);
		AnalyticsManager.getInstance().forward(ev);
		
		super.onBackPressed();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request 3177 goes to the Facebook fetcher; other results, such as 999 from the
		// sign-up screen, reach only the superclass.
		if (requestCode == 3177) {
			fbFetcher.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void update(Observable o, final Object arg) {
		
		DebugLog.logDebug(this, "update got something");
		
		// Only messages whose what is 1294 or 1295 refresh the labels; any other argument is just
		// logged.
		if (arg != null && arg instanceof Message) {
			switch (((Message)arg).what) {
				case 1294:
				case 1295:
					// refresh the country label and flag
					updateLabels();
					break;
			}
		}
	}
	
	@Override
	public final void onProfileLoaded(FacebookUserDetailsResponseItem profile) {
		// Runs before any branch, so the current activity and the progress indicator are reset on
		// error as well.
		UIManager.getInstance().setCurrentActivity(this);
		UIManager.getInstance().dismissProgress();
		
		if (profile != null) {
			// With terms checked, sign-up opens with the profile, the typed number and the
			// Facebook flag. Unchecked, an analytics event is sent and the screen finishes without
			// sign-up. A null profile only shows an error toast and keeps the screen.
			if (termsCheckBox.isChecked()) {
				// forward to signup:
				Intent intent = new Intent(getApplicationContext() , SignUpActivity.class);
				intent.putExtra("FACEBOOK_INFORMATION_AVAILABLE", profile);
				intent.putExtra("com.lanleto.extra_pn", phoneNumberEdit.getText().toString());
				intent.putExtra("com.lanleto.extra_fbsignup", true);
				startActivityForResult(intent, 999);
				
				overridePendingTransition(AnimResources.anim_enter, AnimResources.anim_leave);
			} else {
				AnalyticsManager.getInstance().forward(new AnalyticEnumEvent(AnalyticEventEnum.LIGHTREG_FBCONNECT_PRESSED_NO_SIGNUP));
				finish();
			}
		} else {
			Toast.makeText(getApplicationContext(), StringCache.get(StringKey.GENERAL_ERROR), Toast.LENGTH_LONG).show();
		}
	}
	
	
	@Override
	public void onPause() {
		super.onPause();
	
		fbFetcher.onPause();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		fbFetcher.saveState(outState);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the addObserver call in onCreate, so the observer stops calling update on
		// this screen.
		UIManager.getInstance().getAppManager().getObserver().deleteObserver(this);
		fbFetcher.onStop();
	}
}
