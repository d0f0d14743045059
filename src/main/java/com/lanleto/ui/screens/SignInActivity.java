/*
 * Welcome screen whose option rows open SignUpActivity, LoginActivity or ReclaimActivity, or start
 * a Facebook sign-up, and whose later button leaves. Each screen is started with request code 999,
 * and onActivityResult finishes this one once UIManager reports a login. The Facebook path runs
 * through a FacebookProfileFetcher that is tied to this activity's lifecycle and saved state. Its
 * result arrives with code 3177, goes back to the fetcher, and ends in onProfileLoaded, which
 * opens sign-up carrying the profile.
 */
package com.lanleto.ui.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleto.AnimResources;
import com.lanleto.DTO.DTOGlobal;
import com.lanleto.DTO.FacebookUserDetailsResponseItem;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.cache.FilesManager;
import com.lanleto.logic.FacebookProfileFetcher;
import com.lanleto.logic.FacebookProfileListener;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.abs.ManagedActivity;

import java.util.ArrayList;

/**
 * @description Sign in screen of the application
 */

public class SignInActivity extends ManagedActivity implements View.OnClickListener, FacebookProfileListener
{
	private LinearLayout getFreeLayout = null, reservedLayout= null,signinLayout = null,fbLayout= null;
	private Button laterButton = null;
	private TextView title = null, chooseFreeText = null, getFreeText= null,reservedText= null,signinText =null, fbText = null;

	/**
	 * Created in onCreate and driven from onResume, onPause, onDestroy and the instance-state save
	 * and restore.
	 */
	private FacebookProfileFetcher presenter;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		if(isFinishing())
			return;
		
		super.onCreate(savedInstanceState);
		
		presenter = new FacebookProfileFetcher(this,this);
		// Restores whatever the fetcher wrote in saveState; savedInstanceState is null on a first
		// launch.
		presenter.restoreState(savedInstanceState);
		
		setContentView(Layout.sign_in_layout);
		UIManager.getInstance().setCurrentActivity(this);	
		
		// Records that this screen has been shown, as the string setting WasSignInShown set to
		// YES.
		UIManager.getInstance().setStringSetting("WasSignInShown", "YES");
		
		getFreeLayout	=	(LinearLayout) findViewById(ViewIds.get_free_layout);
		reservedLayout 	=	(LinearLayout) findViewById(ViewIds.reserved_layout);
		signinLayout 	=	(LinearLayout) findViewById(ViewIds.signin_layout);
		fbLayout 		=	(LinearLayout) findViewById(ViewIds.fb_layout);
		laterButton 		= 	(Button) findViewById(ViewIds.later_button);
		
		title		= 	(TextView) findViewById(ViewIds.title);
		chooseFreeText  	= 	(TextView) findViewById(ViewIds.choose_free_text);
		getFreeText 		= 	(TextView) findViewById(ViewIds.get_free_text);
		reservedText		=	(TextView) findViewById(ViewIds.reserved_text);
		signinText			=	(TextView) findViewById(ViewIds.signin_text);
		fbText		=	(TextView) findViewById(ViewIds.fb_text);		
		
		laterButton.setText(StringCache.get(StringKey.LATER));
		title.setText(StringCache.get(StringKey.WELCOME_TITLE));
		chooseFreeText.setText(StringCache.get(StringKey.CHOSOE_FREE_COOL));
		getFreeText.setText(StringCache.get(StringKey.GET_FREE_TWO_LINE));
		reservedText.setText(StringCache.get(StringKey.RESERVEDCALLNAME_TWO_LINE));
		signinText.setText(StringCache.get(StringKey.SIGNIN_EXISTING));
		fbText.setText(StringCache.get(StringKey.SIGN_UP_WITH_FB));
	
		
		// The reserved row stays visible unless the global entry whose deployment id matches the
		// selected deployment, ignoring case, has reserve inactive. With no list or no match it
		// stays shown; if several entries match, the last one decides.
		ArrayList<DTOGlobal> globalList = UIManager.getInstance().getGlobalList();
		boolean activeReless = true;
		
		if (globalList != null){
			for (DTOGlobal dtoGlobal : globalList) 
				if (dtoGlobal.getDeploymentId().equalsIgnoreCase(UIManager.getInstance().getSelectedDeployment()))
					activeReless = dtoGlobal.isReserveActive();

		}
		
		if (!activeReless)
			reservedLayout.setVisibility(View.GONE);
	
		
		getFreeLayout.setOnClickListener(this);
		reservedLayout.setOnClickListener(this);
		signinLayout.setOnClickListener(this);
		fbLayout.setOnClickListener(this);
		laterButton.setOnClickListener(this);

	}
	
	@Override
	protected void onResume()
	{
		super.onResume();
		presenter.onResume();
	}
	
	@Override
	public void onClick(View v)
	{
		
		// This test is a separate if, so a getFreeLayout click also runs through the else-if chain
		// below, where it matches nothing.
		if(v.equals(getFreeLayout))
		{
			startActivityForResult(new Intent(SignInActivity.this, SignUpActivity.class), 999);
			overridePendingTransition(AnimResources.anim_enter, AnimResources.anim_leave);
		}
		if(v.equals(signinLayout))
		{
			startActivityForResult(new Intent(SignInActivity.this, LoginActivity.class), 999);
			overridePendingTransition(AnimResources.slide_in_right, AnimResources.slide_out_right);
		}
		else  if(v.equals(laterButton)){
			
			// Routing through onBackPressed applies the same exit animation as the back key.
			onBackPressed();
		}
		else if	(v.equals(fbLayout)){
			presenter.login();
			
		}
		else if	(v.equals(reservedLayout)){
			
			startActivityForResult(new Intent(SignInActivity.this, ReclaimActivity.class), 999);
			overridePendingTransition(AnimResources.slide_in_right, AnimResources.slide_out_right);
		}
	}
	
	@Override
	public void onBackPressed() 
	{
		super.onBackPressed();
		overridePendingTransition(AnimResources.slide_in_right_exit, AnimResources.slide_out_right_exit);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// All screens started from here use 999. On return the screen re-registers itself with
		// UIManager and constructs a FilesManager. It closes only if a login has taken place;
		// otherwise the options stay on screen.
		if (requestCode == 999)
		{
			UIManager.getInstance().setCurrentActivity(this);	
			new FilesManager();
			if (com.lanleto.ui.UIManager.isLoggedIn())
				finish();
		}
		else if(requestCode == 3177)
			presenter.onActivityResult(requestCode, resultCode, data);

		// Reached for every request code after the branches, including 3177, which the fetcher has
		// already handled.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public final void onProfileLoaded(FacebookUserDetailsResponseItem profile)
	{
		UIManager.getInstance().dismissProgress();
		// A null profile shows the general error toast. Otherwise the profile travels as the
		// FACEBOOK_INFORMATION_AVAILABLE extra, and sign-up returns through the same 999 check.
		if(profile != null)
		{
			final Intent intent = new Intent(this, SignUpActivity.class);
			intent.putExtra("FACEBOOK_INFORMATION_AVAILABLE", profile);
			startActivityForResult(intent, 999);
			overridePendingTransition(AnimResources.anim_enter, AnimResources.anim_leave);
		}
		else
		{
			Toast.makeText(this, StringCache.get(StringKey.GENERAL_ERROR), Toast.LENGTH_LONG).show();
		}
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		// The fetcher writes into the same bundle that restoreState reads in onCreate.
		presenter.saveState(outState);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
        presenter.onPause();
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
        // The fetcher's onStop hook is driven from onDestroy, after super, so it runs once at the
        // end of the activity's life.
        presenter.onStop();
	}
	
}
