/*
 * Routes every click on the get-started screen. The pager's next, previous, done and skip buttons
 * are matched by reference against the activity's fields. Any other view falls through to a match
 * on its id against the five social-login icons, which GetStartedPagerAdapter wires to this same
 * listener. Each branch acts on GetStartedActivity's pager, counters or methods.
 */
package com.lanleto.ui.screens;

import android.view.View;

import com.lanleto.ViewIds;
import com.lanleto.social.datatypes.SocialNetworkEnum;

final class GetStartedClickListener implements View.OnClickListener
{
	final GetStartedActivity activity;
	
	GetStartedClickListener(GetStartedActivity getStartedActivity)
	{
		activity = getStartedActivity;
	}
	
	@Override
	public void onClick(View v) 
	{
		// View.equals is reference identity here, so only the exact button instances held by the
		// activity match.
		if(v.equals(activity.nextButton))
		{
			// Moves one past the value of viewPager.getCurrentItem(). Previous moves one below it.
			final int index = activity.viewPager.getCurrentItem() + 1;
			activity.viewPager.setCurrentItem(index);
		}
		else if(v.equals(activity.previousButton))
		{
			// Going back from page 0 gives -1, which ViewPager clamps to 0, yet previousClickCount
			// still rises by one.
			final int index = activity.viewPager.getCurrentItem() - 1;
			activity.previousClickCount = activity.previousClickCount + 1;			
			activity.viewPager.setCurrentItem(index);			
		}
		else if(v.equals(activity.doneButton))
		{
			activity.finish();
		}
		else if (v.equals(activity.skipButton))
		{
			// markSkipped runs first, then the screen closes as it does with done.
			GetStartedActivity.markSkipped(activity);
			activity.finish();
		}
		
		else
		{
			// A clicked view whose id matches none of the five icons is ignored.
			int id = v.getId();
			
			if(id == ViewIds.loginFacebookImage)
			{
				activity.toggleSocialLogin(SocialNetworkEnum.FACEBOOK);
			}
			else if(id == ViewIds.loginTwitterImage)
			{
				activity.toggleSocialLogin(SocialNetworkEnum.TWITTER);
			}
			else if(id == ViewIds.loginLinkedInImage)
			{
				activity.toggleSocialLogin(SocialNetworkEnum.LINKEDIN);
			}
			else if(id == ViewIds.loginGplusImage)
			{
				activity.toggleSocialLogin(SocialNetworkEnum.GOOGLEPLUS);
			}
			else if(id == ViewIds.loginInstagramImage)
			{
				activity.toggleSocialLogin(SocialNetworkEnum.INSTAGRAM);
			}
		}
	}
}
