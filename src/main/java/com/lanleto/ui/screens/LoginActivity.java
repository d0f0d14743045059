/*
 * Shows a login form and sends the entered name and password to the server through ApiClient, with
 * this activity as the response listener. The Go button or the password field's editor action
 * starts the request. Both network callbacks log an ACTION_LOGIN analytics event and dismiss the
 * progress dialog. A response whose title is "0" saves the user details, tags notifications and
 * closes the screen. Any other reply shows an error toast and leaves the form open.
 */
package com.lanleto.ui.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleto.AnimResources;
import com.lanleto.DTO.PlaceDetails;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.CallerIdSettings;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.network.ApiClient;
import com.lanleto.network.ResponseListener;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.notifications.NotificationController;
import com.lanleto.notifications.NotificationType;
import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.abs.ManagedActivity;

public class LoginActivity extends ManagedActivity implements View.OnClickListener, ResponseListener {


	private Button goButton=null;
	
	private EditText cnameField=null;
	private EditText passwordField=null;
	
	private Button signUpButton=null;
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// View setup is skipped when the superclass's onCreate has already finished this screen.
		if(!isFinishing()){
			setContentView(Layout.login_layout);
			UIManager.getInstance().setCurrentActivity(this);
			goButton = (Button)findViewById(ViewIds.go_button);

			
			cnameField = (EditText) findViewById(ViewIds.cname_filed);
			passwordField = (EditText) findViewById(ViewIds.password_filed);
			signUpButton = (Button) findViewById(ViewIds.sign_up_button);
			
			goButton.setText(StringCache.get(StringKey.GO));
			signUpButton.setText(StringCache.get(StringKey.GET_FREE));
			
			((TextView) findViewById(ViewIds.title)).setText(StringCache.get(StringKey.LOGIN));
			((TextView) findViewById(ViewIds.choose_free_text)).setText(StringCache.get(StringKey.SIGNIN_WITH_EXISTING));
			((TextView) findViewById(ViewIds.cname)).setText(StringCache.get(StringKey.CNAME));
			((EditText) findViewById(ViewIds.cname_filed)).setHint(StringCache.get(StringKey.CNAME));
			((TextView) findViewById(ViewIds.password)).setText(StringCache.get(StringKey.PASSWORD));
			((EditText) findViewById(ViewIds.password_filed)).setHint(StringCache.get(StringKey.PASSWORD));
			
			goButton.setOnClickListener(this);
			signUpButton.setOnClickListener(this);
			
			// Lets the keyboard action on the password field start the same login as the Go
			// button.
			passwordField.setOnEditorActionListener(new LoginEditorActionListener(this));
			
		}
		
	}
	
	/**
	 * Shows the progress dialog and sends the entered name and password to the server.
	 */
	final void attemptLogin(){
		UIManager.getInstance().runAsync(this, 
				StringCache.get(StringKey.LOADING), StringCache.get(StringKey.PDTEXT));

		// The fields are read here, and the reply arrives in onSuccess or onFailure below, each of
		// which dismisses the progress.
		ApiClient.getInstance().remoteEdit(this, cnameField.getText().toString(), passwordField.getText().toString());
	}
	


	@Override
	public void onClick(View v) {
		
		if(v.equals(goButton)){
			attemptLogin();

		}
		 // Not an else-if, but a clicked view can equal at most one of the two buttons.
		 if(v.equals(signUpButton)){
			// Started without a result, so this login screen stays below the registration screen.
			startActivity(new Intent(getApplicationContext(), GetStartedRegisterActivity.class));
		} 

	}
	
	@Override
	public  void onBackPressed() {
	     super.onBackPressed();
	     // The exit animation is set after super, which starts the finish.
	     overridePendingTransition(AnimResources.slide_in_right_exit,AnimResources.slide_out_right_exit);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 999 closes this screen once the user is logged in; if login still has not
		// happened, the form stays.
		if(requestCode==999){
			UIManager.getInstance().setCurrentActivity(this);
			//check if we are already logged in
			if( UIManager.getInstance().isLoggedIn()){
				//if so finish this activity
				finish();
			}
		}
		
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final void onSuccess(NetworkResponse<?> response, int handlerKey) {
		DebugLog.logInfo("", "Login activity - net response OK");
		
		// A null title is recorded as an empty string in the analytics event.
		String serverCode = com.google.common.base.MoreObjects.firstNonNull(((PlaceDetails) response
			.getData()).getTitle(), "");

		AnalyticEvent e = new AnalyticEvent();

		e.close();

		e.setEventType(AnalyticEventEnum.ACTION_LOGIN);
		e.putData("LOGIN_SUCCESS", "True");
		e.putData("SERVER_RESPONSE_CODE", serverCode);

		// PREVIOUS_SCREEN is always recorded as "Welcome Screen", whatever screen came before.
		e.putData("PREVIOUS_SCREEN", "Welcome Screen");
		e.putData("TIME_ELAPSED", "" + AnalyticsManager.getInstance().getSessionDuration());
		AnalyticsManager.getInstance().forward(e);

		
		UIManager.getInstance().dismissProgress();
		PlaceDetails pd = (PlaceDetails) response.getData();
		UIManager.getInstance().dismissProgress();

		// a response code of "0" means the login was accepted
		if (pd != null && "0".equals(pd.getTitle())) {

			// The fields are read again when the reply arrives, so text edited while waiting is
			// what gets saved. The deployment ID falls back to null when the preference is
			// missing.
			CallerIdSettings.getInstance().saveUserDetails(cnameField.getText().toString(),
					UIManager.getInstance().getAppManager().getStringPrefOrDefault("DEPLOYMENT-ID", null), passwordField.getText().toString(),
					pd.getNotes());

			NotificationController.getInstance().addTag("logged");
		NotificationController.getInstance().addTag(
			NotificationController.LOGIN_EVENT);
		NotificationController.getInstance().sendEvent(
			NotificationType.SIGNIN);
			

			Toast.makeText(this, StringCache.get(StringKey.LOGIN_SUCCESSFUL), Toast.LENGTH_LONG).show();

			finish();
		} else {
			// Any title other than "0", or null data, counts as a rejected login; the screen stays
			// open for another try.
			Toast.makeText(this, StringCache.get(StringKey.WRONG_USERNAME), Toast.LENGTH_LONG).show();
		}
		
	}

	@Override
	public final void onFailure(NetworkResponse<?> response, int handlerKey) {
		DebugLog.logError("", "Login activity - net response NOT OK");

		AnalyticEvent e = new AnalyticEvent();
		e.close();

		e.setEventType(AnalyticEventEnum.ACTION_LOGIN);
		e.putData("LOGIN_SUCCESS", "False");

		e.putData("PREVIOUS_SCREEN", "Welcome Screen");
		// Null data records an empty response code; otherwise the title is recorded as is.
		e.putData("SERVER_RESPONSE_CODE",
			response.getData() == null ? "" : ((PlaceDetails) response.getData()).getTitle());

		e.putData("TIME_ELAPSED", "" + AnalyticsManager.getInstance().getSessionDuration());

		AnalyticsManager.getInstance().forward(e);

		/* once we have a response the progress dialog is no longer needed */
		UIManager.getInstance().dismissProgress();
		
		// Failure always shows the communication error toast, never the wrong-username one.
		Toast.makeText(this, StringCache.get(StringKey.COMM_ERR), Toast.LENGTH_LONG).show();
	}



}
