/*
 * Ties the registration form's enabled state to the terms checkbox: checking it enables the form
 * and unchecking it disables the form. Changes on other compound buttons are ignored.
 */
package com.lanleto.ui.screens;

import android.widget.CompoundButton;

final class RegisterCheckedChangeListener implements CompoundButton.OnCheckedChangeListener
{
	final GetStartedRegisterActivity activity;
	
	RegisterCheckedChangeListener(final GetStartedRegisterActivity getStartedRegisterActivity)
	{
		activity	=	getStartedRegisterActivity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
	{
		if(buttonView.equals(activity.termsCheckBox))
		{
			activity.setFormEnabled(isChecked);
		}
	}
}
