/*
 * Shows a menu screen with four tappable rows (share, get free or edit details, settings, get
 * started) and a social login view, and sends each row to its own screen. The get-free row's label
 * and its target both follow the same two flags from UIManager: logged in, then auto-update. The
 * label is refreshed on create, on resume and when a request-12 screen returns. Every lifecycle
 * callback is also passed on to the session manager so login state survives pauses and restarts.
 */
package com.lanleto.ui.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanleto.AnimResources;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.social.SocialAuthorizingActivity;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.social.facebook.FacebookSessionManager;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.widgets.SocialLoginView;

public class HelpSettingsActivity extends SocialAuthorizingActivity implements View.OnClickListener {
	
	
	/**
	 * Created in onCreate before the finishing check, so the unconditional forwards in
	 * onSaveInstanceState, onPause and onDestroy find it set.
	 */
	protected FacebookSessionManager socialLoginHelper;
	
	private RelativeLayout shareLayout=null;
	private RelativeLayout getFreeLayout =null;
	private RelativeLayout settingsLayout=null;
	
	private TextView getFreeText=null;
	
	private SocialLoginView socialLoginView=null;
	private RelativeLayout getStartedLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		socialLoginHelper = new FacebookSessionManager(this, "YOUR_FACEBOOK_APP_ID");
		
		// View setup is skipped when the superclass's onCreate has already finished this screen.
		if(!isFinishing()){
		
			socialLoginHelper.onCreate(savedInstanceState);
			
			setContentView(Layout.help_settings_layout);
			UIManager.getInstance().setCurrentActivity(this);
			shareLayout =(RelativeLayout) findViewById(ViewIds.share_layout);
			
			getFreeLayout =(RelativeLayout) findViewById(ViewIds.get_free_layout);
			

			settingsLayout =(RelativeLayout) findViewById(ViewIds.settings_layout);
			getFreeText=(TextView)findViewById(ViewIds.get_free);
			getStartedLayout = (RelativeLayout) findViewById(ViewIds.getstarted_layout);
			
			socialLoginView= (SocialLoginView) findViewById(ViewIds.socialLoginView1);
			// Gives the login view this activity; onAuthResponse below refreshes the view's
			// buttons after each authorization result.
			socialLoginView.setAuthActivity(this);
	
			
			// Must come after getFreeText is looked up, since it writes to that view.
			refreshGetFreeText();
			
			
			/* set locale strings */
			((TextView) findViewById(ViewIds.title)).setText(StringCache.get(StringKey.APP_NAME));
			((TextView) findViewById(ViewIds.share_text)).setText(StringCache.get(StringKey.SHARECATEGORY));
			((TextView) findViewById(ViewIds.settings)).setText(StringCache.get(StringKey.SETTINGSCATEGORY));
			((TextView) findViewById(ViewIds.getstarted)).setText(StringCache.get(StringKey.GETSTARTED_NAME));
			

			// All four rows share this listener; onClick tells them apart by comparing the clicked
			// view.
			shareLayout.setOnClickListener(this);
			getFreeLayout.setOnClickListener(this);
			settingsLayout.setOnClickListener(this);
			getStartedLayout.setOnClickListener(this);

		}

	}
	
	@Override
	protected void onResume() {
		super.onResume();
		socialLoginHelper.onResume();
		// Login state can change on other screens, so the label is recomputed every time the
		// screen returns to the foreground.
		refreshGetFreeText();
		// Re-registered here and in onActivityResult so UIManager points at this screen whenever
		// it is back on top.
		UIManager.getInstance().setCurrentActivity(this);
		
		socialLoginView.refreshLoginButtons();

	}

	/**
	 * Picks one of three labels: logged in gives EDIT_DETAILS; not logged in with auto-update
	 * gives GET_FREE; otherwise EMPTY_TEXT_NO_SIGNUP. These cases mirror the three branches of the
	 * get-free click.
	 */
	private void refreshGetFreeText() {
		if( UIManager.getInstance().isLoggedIn()){
			getFreeText.setText(StringCache.get(StringKey.EDIT_DETAILS));
		}else{
			
			if(UIManager.getInstance().isAutoUpdate()){
				getFreeText.setText(StringCache.get(StringKey.GET_FREE));
			}else{
				getFreeText.setText(StringCache.get(StringKey.EMPTY_TEXT_NO_SIGNUP));
			}
			
		}
		
		// Forces a redraw after the text change.
		getFreeText.invalidate();

	}

	@Override
	public void onClick(View v) {
		if(v.equals(shareLayout)){
			startActivity(new Intent(this, ShareActivity.class));
			// The transition is applied to this activity, which starts the new screen.
			overridePendingTransition(AnimResources.slide_in_right,
					AnimResources.slide_out_right);
		}else if(v.equals(getFreeLayout)) {
			
			//check if we are already logged in
			if( UIManager.getInstance().isLoggedIn()){
				//if so start the user details activity
				startActivityForResult(new Intent(this,UserDetailsActivity.class),12);
				overridePendingTransition(AnimResources.slide_in_right,AnimResources.slide_out_right);
			}else{
				
				// Same decision as refreshGetFreeText, so the screen opened matches the label:
				// user details, sign-in or login. All three use request code 12, so
				// onActivityResult refreshes the label whichever one returns.
				if(UIManager.getInstance().isAutoUpdate()){
					startActivityForResult(new Intent(this,SignInActivity.class),12);
					overridePendingTransition(AnimResources.slide_in_right,AnimResources.slide_out_right);
				}else{
					startActivityForResult(new Intent(this,LoginActivity.class),12);
					overridePendingTransition(AnimResources.slide_in_right,AnimResources.slide_out_right);
				}
				
			}
			

		}else if(v.equals(settingsLayout)){
				// Unlike the share and get-free branches, no transition is overridden here.
				startActivity(new Intent(this,SettingActivity.class));

		}else if(v.equals(getStartedLayout)){
			// The ORIGIN_HELP extra set to true marks that the get-started screen was opened from
			// this menu.
			Intent getStarted = new Intent(getApplicationContext(), 
	    		GetStartedActivity.class);
	        getStarted.putExtra("ORIGIN_HELP", true);
	        startActivity(getStarted);
		}
	}

	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		UIManager.getInstance().setCurrentActivity(this);
		// Only the get-free screens use code 12, so only their return can change the label.
		if(requestCode==12){
			refreshGetFreeText();
		}
	}
	
	
	/**
	 * Declared final, so subclasses cannot change this behaviour; the login buttons are redrawn
	 * after the superclass has handled the response.
	 */
	@Override
	public final void onAuthResponse(SocialNetworkEnum network, boolean isOK) {
		super.onAuthResponse(network, isOK);
		socialLoginView.refreshLoginButtons();
	};
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		socialLoginHelper.onSaveInstanceState(outState);
		
	}

	@Override
	public void onPause() {
		super.onPause();
		
		socialLoginHelper.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		
		socialLoginHelper.onDestroy();
	}
	
}
