/*
 * Walks the user through six get-started pages in a ViewPager and reports how the walkthrough
 * ended. The constructor fills two parallel lists, page images and page titles. They must stay the
 * same length, because showPage indexes both with one page number. onCreate binds the views, hands
 * this activity to the pager, page-change and click listeners, and shows page 0. showPage then
 * sets which navigation buttons appear and, on the last page, refreshes the social-login
 * indicators. finish stores a shown flag and forwards one analytics event built from the pager
 * position, the origin, the count of backward moves and the skipped flag.
 */
package com.lanleto.ui.screens;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.lanleto.DrawableResources;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.analytics.events.GetStartedViewedEvent;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.notify.MissedCallNotifier;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.social.SocialAuthorizingActivity;
import com.lanleto.social.SocialNetworkManager;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.ui.TextFitTextView;
import com.lanleto.ui.UIManager;
import com.lanleto.util.PreferenceStore;

import java.util.ArrayList;

public class GetStartedActivity extends SocialAuthorizingActivity {

	ViewPager viewPager = null;
	
	ArrayList<Integer> pageImageIds = null;
	private ArrayList<String> pageTitles = null;
	
	ImageView nextButton = null;
	ImageView previousButton = null;
	ImageView doneButton = null;
	ImageView skipButton = null;
	
	private ImageView separatorImage = null;
	
	private TextFitTextView titleText = null;
	
	private boolean fromHelp = false;
	
	public GetStartedActivity() {
		super();
		// Runs after the field initializers, so the listener objects below already exist, but no
		// view is bound until onCreate.
		pageImageIds = new ArrayList<Integer>();
		pageTitles = new ArrayList<String>();
		
		// Six images, so the last page index is 5; the title list below is built in the same
		// order.
		pageImageIds.add(DrawableResources.getstarted__0000_step_01);
		pageImageIds.add(DrawableResources.getstarted__0001_step_02a);
		pageImageIds.add(DrawableResources.getstarted__0002_step_02b);
		pageImageIds.add(DrawableResources.getstarted__0003_step_03a);
		pageImageIds.add(DrawableResources.getstarted__0004_step_03b);
		pageImageIds.add(DrawableResources.getstarted__0005_step_04);

		pageTitles.add(StringCache.get(StringKey.GETSTARTED_PAGE00_TITLE));
		pageTitles.add(StringCache.get(StringKey.GETSTARTED_PAGE01_TITLE));
		pageTitles.add(StringCache.get(StringKey.GETSTARTED_PAGE02_TITLE));
		pageTitles.add(StringCache.get(StringKey.GETSTARTED_PAGE03_TITLE));
		pageTitles.add(StringCache.get(StringKey.GETSTARTED_PAGE04_TITLE));
		pageTitles.add(StringCache.get(StringKey.GETSTARTED_PAGE05_TITLE));
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// Requested before setContentView, as window features require.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		UIManager.getInstance().setCurrentActivity(this);
		
		setContentView(Layout.getstarted_activity);
		
		viewPager = (ViewPager)findViewById(ViewIds.viewPagerGetStarted);
		nextButton = (ImageView)findViewById(ViewIds.imageViewNext);
		previousButton = (ImageView)findViewById(ViewIds.imageViewPrevious);
		doneButton = (ImageView)findViewById(ViewIds.imageViewDone);
		separatorImage = (ImageView)findViewById(ViewIds.imageViewSeperator);
		skipButton = (ImageView)findViewById(ViewIds.imageViewSkip);
		titleText = (TextFitTextView)findViewById(ViewIds.nameText);
		
		viewPager.setOnPageChangeListener(pageChangeListener);
		viewPager.setAdapter(pagerAdapter);
		
		nextButton.setOnClickListener(clickListener);
		previousButton.setOnClickListener(clickListener);
		doneButton.setOnClickListener(clickListener);
		skipButton.setOnClickListener(clickListener);
		
		// Called while currentPage is still 0, so no backward move is counted.
		showPage(0);
		
		final Intent intent = getIntent();
		// Without the ORIGIN_HELP extra, fromHelp stays false and finish reports the origin as
		// startup.
		if (intent != null) {
			if (intent.hasExtra("ORIGIN_HELP"))
				fromHelp = intent.getBooleanExtra("ORIGIN_HELP", false);
		}
	}

	private PagerAdapter pagerAdapter = new GetStartedPagerAdapter(this);
	
	private ViewPager.OnPageChangeListener pageChangeListener = new GetStartedPageChangeListener(this);

	View.OnClickListener clickListener = new GetStartedClickListener(this);
	
	/**
	 * Every move to a lower index counts as one backward move. Going from page 3 to page 2 raises
	 * previousClickCount from 0 to 1, and a jump from 4 to 1 also adds only 1.
	 */
	void showPage(int pageIndex) {
		if (currentPage > pageIndex)
			previousClickCount ++;
		currentPage = pageIndex;
		
		// With six pages, isLastPage holds only for index 5; there next, previous and the
		// separator are hidden and only done is shown.
		final boolean isLastPage = (pageIndex+1 == pageImageIds.size());
		final boolean isFirstPage = (pageIndex == 0);
		
		nextButton.setEnabled(!isLastPage);
		// On the last page previousButton stays enabled but is hidden, so it cannot be tapped
		// there.
		previousButton.setEnabled(!isFirstPage);
		
		nextButton.setVisibility(isLastPage ? View.INVISIBLE : View.VISIBLE);
		previousButton.setVisibility(isLastPage ? View.INVISIBLE : View.VISIBLE);
		separatorImage.setVisibility(isLastPage ? View.INVISIBLE : View.VISIBLE);
		doneButton.setVisibility(isLastPage ? View.VISIBLE : View.INVISIBLE);
		
	
		titleText.setText(pageTitles.get(pageIndex));
		
		// Check social login icons on last page
		if (isLastPage) {
			SocialNetworkManager.getInstance();
			
			SocialNetworkEnum[] activeNetworks = SocialNetworkManager.getActiveNetworks();
			for (SocialNetworkEnum type : activeNetworks) {
				// A failure for one network is logged and the loop goes on, so the other networks'
				// indicators are still updated.
				try {
					boolean authed = MissedCallNotifier.getInstance().isAuthorized(type);
					updateLoginState(type, authed);
				} catch (Exception e) {
					DebugLog.logErrorWithTrace(this, "", e);
				}
			}
		}
	}
	

	@Override
	public void finish() {
		// A screen that finishes before onCreate has built its pager was never shown: nothing is
		// recorded for it.
		if (viewPager == null) {
			super.finish();
			return;
		}
		PreferenceStore.putBooleanValue("GSShown", true);
		final String origin = fromHelp ? "help" : "startup";
		// Read from the pager rather than the currentPage field, and made 1-based: finishing on
		// the last page reports 6.
		int currentPage = viewPager.getCurrentItem()+1;
		DebugLog.logDebug(this, String.format("sending analytic with values - current page = %d, origin = %s, prevClickCount = %d, skipped ? %b", currentPage, origin, previousClickCount, skipped));
		AnalyticsManager.getInstance().forward(new GetStartedViewedEvent(currentPage, origin, previousClickCount, skipped));
		super.finish();
	}
	
	int previousClickCount = 0;
	private int currentPage = 0;
	
	/**
	 * When the network is already authorized, asks for confirmation in a yes/no dialog whose text
	 * names the network, and hands the yes listener the network type. Otherwise it starts
	 * authorization with this activity, whose onAuthResponse updates the indicator when a result
	 * arrives.
	 */
	public final void toggleSocialLogin(SocialNetworkEnum type) {
		final MissedCallNotifier notifier = MissedCallNotifier.getInstance();
		final boolean authorized = notifier.isAuthorized(type);
		if (authorized) {
			final String title = StringCache.get(StringKey.SOCINET);
			final String text = String.format(StringCache.get(StringKey.SOCIAL_LOGOUTDIALOGTEXT), type.getDisplayName());
			final String yesButtonText = StringCache.get(StringKey.YESDIALOG);
			final String noButtonText = StringCache.get(StringKey.NODIALOG);
			
			final SocialNetworkDialogListener yesClickListener = new SocialNetworkDialogListener(this, type);
			final DismissDialogListener noClickListener = new DismissDialogListener(this);
			
			UIManager.getInstance().showConfirmDialog(title, text, yesButtonText, noButtonText, yesClickListener, noClickListener);
		} else {			
			notifier.authorize(type, this);
		}
	}

	/**
	 * Shows the network's logged-in mark when loggedIn is true and sets it to GONE otherwise. The
	 * mark is looked up among the pager's views, so the page holding it must already be built.
	 * Network types not listed are ignored.
	 */
	public final void updateLoginState(SocialNetworkEnum socialNetworkType, boolean loggedIn) {
		final int visibility = loggedIn ? View.VISIBLE : View.GONE;
		
		switch (socialNetworkType) {
			case FACEBOOK:
				viewPager.findViewById(ViewIds.loginFacebookLoggedIn).setVisibility(visibility);
				break;
			case TWITTER:
				viewPager.findViewById(ViewIds.loginTwitterLoggedIn).setVisibility(visibility);
				break;
			case GOOGLEPLUS:
				viewPager.findViewById(ViewIds.loginGplusInLoggedIn).setVisibility(visibility);
				break;
			case INSTAGRAM:
				viewPager.findViewById(ViewIds.loginInstagramLoggedIn).setVisibility(visibility);
				break;
			case LINKEDIN:
				viewPager.findViewById(ViewIds.loginLinkedInLoggedIn).setVisibility(visibility);
				break;
			default:
				break;
		}
	}
	
	// overrides :

	@Override
	public final void onAuthResponse(SocialNetworkEnum networkType, boolean result) {
		// The superclass handles the response first; then the indicator follows the result.
		super.onAuthResponse(networkType, result);
		
		updateLoginState(networkType, result);
	}
	
	boolean skipped = false;

	/**
	 * Static and package-private, so other classes in this package can set the flag that finish
	 * reports as skipped.
	 */
	static void markSkipped(GetStartedActivity activity) {
		activity.skipped = true;
	}
}
