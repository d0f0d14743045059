/*
 * Writes into the AddressWidget's views, so createView must have run before the first
 * onTextSelect. Each call attaches the model again and sends one analytics event, so a repeated
 * selection is counted again.
 */
package com.lanleto.widgetframework.fulldetails;

import android.view.View;

import com.lanleto.analytics.events.SocialFeedLoadedEvent;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.widgetframework.groups.TextSelectionListener;

/**
 * Shows the selected address in the AddressWidget, loads its map and
 * makes both clickable.
 */
final class AddressListener implements TextSelectionListener {

	final AddressWidget owner;
	AddressListener(AddressWidget addressWidget) {
		this.owner = addressWidget;
	}

	@Override
	public void onTextSelect(String phone, int hashCode) {
		
		AddressClickListener listener = new AddressClickListener(this,
				hashCode);
		owner.addressText.setText(phone);
		owner.rootView.setVisibility(View.VISIBLE);
		// The loader runs later from the view's message queue, after this call returns and the row
		// is visible; the parameter named phone holds the address text, which is also what the map
		// is centred on.
		owner.rootView.post(new StaticMapLoader(this, phone));
		owner.addressText.setOnClickListener(listener);
		owner.mapImageView.setOnClickListener(listener);
		owner.model.attach();
		
		AnalyticsManager.getInstance().forward(new SocialFeedLoadedEvent("address", "FullDetails"));
	}
}
