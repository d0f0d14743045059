/*
 * Social list widget that shows call-log entries. The constructor installs a ContactListListener
 * and binds a CallLogAdapter to the list, and setup turns off list animation after the base setup
 * has run.
 */
package com.lanleto.widgetframework.widgets.social;

import android.content.Context;

import com.lanleto.widgetframework.BaseWidget;

public final class ContactListWidget extends SocialWidget {

	@Override
	protected void setup(Context context, BaseWidget widget) {
		super.setup(context, widget);

		this.listWidget.setmShouldAnimate(false);
	}

	public ContactListWidget(Context context, BaseWidget widget) {
		super(context, widget);
		
		this.listener = new ContactListListener(this);
		
		this.adapter = new CallLogAdapter(this);
		this.listWidget.setAdapter(this.adapter);
	}
}
