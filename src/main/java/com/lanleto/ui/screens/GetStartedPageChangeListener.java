package com.lanleto.ui.screens;

/**
 * Only a(int) is forwarded, to activity.onPageChanged. The other two callbacks do nothing.
 */
final class GetStartedPageChangeListener implements android.support.v4.view.bl
{
	final GetStartedActivity activity;
	
	GetStartedPageChangeListener(final GetStartedActivity getStartedActivity)
	{
		activity	=	getStartedActivity;
	}
	
	@Override
	public void a(int position) {
		activity.onPageChanged(position);
	}

	@Override
	public void b(int position) {
	}

	@Override
	public void a(int position, float positionOffset) {
	}
}
