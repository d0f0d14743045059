package com.lanleto.widgetframework.fulldetails;

import android.view.View;

import com.lanleto.logic.ContactAction;
import com.lanleto.logic.ContactActionHandler;
import com.lanleto.logic.ContactSource;

/**
 * Triggers the given contact action when an extra social icon is
 * clicked.
 */
final class ExtraSocialClickListener implements View.OnClickListener {

	final ExtraSocialWidget owner;
	/**
	 * Fixed when the icon is created, so each icon acts on the contact id it was built with.
	 */
	private final int contactHash;
	private final ContactAction actionSelected;
	
	ExtraSocialClickListener(ExtraSocialWidget extraSocialWidget, int hashCode,
			ContactAction action) {
		this.owner = extraSocialWidget;
		this.contactHash = hashCode;
		this.actionSelected = action;
	}

	@Override
	public void onClick(View v) {
		// here we trigger the contact action handler
		// using the contactHash to pass the contact
		ContactActionHandler.getInstance().actOnContactId(
				ContactSource.FULLDETAILS, contactHash, actionSelected, true);
	}
}
