/*
 * Re-evaluates the Facebook button on every text edit by calling enableFacebookButton from
 * onTextChanged. The before and after callbacks do nothing.
 */
package com.lanleto.ui.screens;

import android.text.Editable;
import android.text.TextWatcher;

final class RegisterTextWatcher implements TextWatcher
{
	final GetStartedRegisterActivity activity;
	
	RegisterTextWatcher(final GetStartedRegisterActivity getStartedRegisterActivity)
	{
		activity	=	getStartedRegisterActivity;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
		activity.enableFacebookButton();
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) 
	{}
	
	@Override
	public void afterTextChanged(Editable s) 
	{}
}
