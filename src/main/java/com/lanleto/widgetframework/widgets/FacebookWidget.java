/*
 * Replaces the default social widget with an ExtendedSocialWidget driven by a
 * FacebookWidgetController, wired both ways.
 */
package com.lanleto.widgetframework.widgets;

import android.content.Context;

import com.lanleto.social.SocialContact;
import com.lanleto.widgetframework.widgets.controllers.FacebookWidgetController;
import com.lanleto.widgetframework.widgets.social.ExtendedSocialWidget;

public final class FacebookWidget extends NetworkWidget
{

	public FacebookWidget(Context context, final SocialContact contact)
  {
		super(context, contact);
	}
	
	/**
	 * Runs from the NetworkWidget constructor before its listener is assigned, so nothing here may
	 * call the notify methods.
	 */
	@Override
	protected final void setup(final Context context, final SocialContact contact)
	{
		// With isExpandable false this installs the default pair, which the lines below then
		// overwrite.
		super.setup(context, contact);
		
		FacebookWidgetController controller = null;
		ExtendedSocialWidget view;
		
		controller = new FacebookWidgetController(contact);
		view = new ExtendedSocialWidget(context, this);
		controller.setFeedView((IdentityPickerListener)view.getListener());
		view.setCallback(controller.getCallbackAdapter());
		controller.setControllerListener(this);
		
		this.setState(view);
		this.setDelegate(controller);
	}
	
	@Override
	protected final boolean isExpandable()
	{
		return false;
	}
}
