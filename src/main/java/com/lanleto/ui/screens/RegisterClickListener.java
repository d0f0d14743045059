/*
 * Handles the light-registration screen's buttons by matching the clicked view by reference
 * against the activity's fields. Every button except the country one first forwards its own
 * analytics event and then acts. Skip finishes the screen, Facebook starts the activity's
 * fbFetcher login, and sign-up or sign-in open their screens through static helpers on
 * GetStartedRegisterActivity.
 */
package com.lanleto.ui.screens;

import android.view.View;

import com.lanleto.analytics.events.AnalyticEnumEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.ui.UIManager;

final class RegisterClickListener implements View.OnClickListener
{
	final GetStartedRegisterActivity activity;
	
	RegisterClickListener(final GetStartedRegisterActivity getStartedRegisterActivity)
	{
		activity	=	getStartedRegisterActivity;
	}
	
	@Override
	public void onClick(View v) 
	{
		if(v.equals(activity.countryButton))
		{
			// The activity is registered as UIManager's current one before postFlagText runs; the
			// Facebook branch does the same before login.
			UIManager.getInstance().setCurrentActivity(activity);
			UIManager.getInstance().postFlagText(true,"no");
		}
		else if(v.equals(activity.skipImage))
		{
			AnalyticsManager.getInstance().forward(new AnalyticEnumEvent(AnalyticEventEnum.LIGHTREG_SKIP_PRESSED));
			activity.finish();
		}
		else if(v.equals(activity.facebookButton))
		{
			AnalyticsManager.getInstance().forward(new AnalyticEnumEvent(AnalyticEventEnum.LIGHTREG_FBCONNECT_PRESSED));
			UIManager.getInstance().setCurrentActivity(activity);
			activity.fbFetcher.login();
		}
		else if(v.equals(activity.signUpButton))
		{
			AnalyticsManager.getInstance().forward(new AnalyticEnumEvent(AnalyticEventEnum.LIGHTREG_SIGNUP_PRESSED));
			GetStartedRegisterActivity.openSignUpScreen(activity);
		}
		else if(v.equals(activity.signInButton))
		{
			AnalyticsManager.getInstance().forward(new AnalyticEnumEvent(AnalyticEventEnum.LIGHTREG_SIGNIN_PRESSED));
			GetStartedRegisterActivity.openLoginScreen(activity);
		}
	}
}
