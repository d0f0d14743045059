/*
 * Social widget whose listener is a ChooserListener, installed after the base setup. That listener
 * adds selected identities to the adapter and removes removed ones.
 */
package com.lanleto.widgetframework.widgets.social;

import android.content.Context;

import com.lanleto.widgetframework.BaseWidget;

public final class SocialChooserWidget extends SocialWidget {

	@Override
	protected void setup(Context context, BaseWidget widget) {
		super.setup(context, widget);
		
		this.listener = new ChooserListener(this);
	}

	public SocialChooserWidget(Context context, BaseWidget widget) {
		super(context, widget);
	}
}
