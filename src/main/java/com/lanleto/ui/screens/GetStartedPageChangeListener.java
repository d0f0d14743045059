package com.lanleto.ui.screens;

/**
 * Only onPageSelected is forwarded, to activity.showPage. The other two callbacks do nothing.
 */
final class GetStartedPageChangeListener implements android.support.v4.view.ViewPager.OnPageChangeListener
{
	final GetStartedActivity activity;
	
	GetStartedPageChangeListener(final GetStartedActivity getStartedActivity)
	{
		activity	=	getStartedActivity;
	}
	
	@Override
	public void onPageSelected(int position) {
		activity.showPage(position);
	}

	@Override
	public void onPageScrollStateChanged(int position) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
}
