/*
 * Relays identity-list selection events from a SocialChooserWidget to that widget's adapter. A
 * selected identity is added to the adapter's items and a removed one is taken out. Both events
 * are dropped while the chooser has no adapter.
 */
package com.lanleto.widgetframework.widgets.social;

import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.widgetframework.widgets.IdentityListSelectionListener;

public final class ChooserListener extends SocialWidgetController implements IdentityListSelectionListener {
	final SocialChooserWidget chooser;
	
	protected ChooserListener(SocialChooserWidget widget) {
		super(widget);
		
		this.chooser = widget;
	}

	@Override
	public void onIdentitySelected(SocialIdentity identity) {
		if (this.chooser.adapter != null) {
			this.chooser.adapter.addItem(identity);
		}
	}

	@Override
	public void onIdentityRemoved(SocialIdentity identity) {
		if (this.chooser.adapter != null) {
			this.chooser.adapter.removeItem(identity);
		}
	}
}
