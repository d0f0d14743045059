/*
 * Each onIndex call adds a new icon to the ExtraSocialWidget's container and attaches the model
 * again. The widget's shown flag makes only the first call change the row's visibility.
 */
package com.lanleto.widgetframework.fulldetails;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanleto.DrawableResources;
import com.lanleto.logic.ContactAction;
import com.lanleto.widgetframework.groups.IndexListener;

/**
 * Shows the ExtraSocialWidget and adds a Skype icon for each reported
 * index.
 */

final class ExtraSocialListener implements IndexListener {

	final ExtraSocialWidget owner;
	ExtraSocialListener(ExtraSocialWidget extraSocialWidget) {
		this.owner = extraSocialWidget;
	}

	@Override
	public final void onIndex(int hashCode) {
		// The flag skips the visibility change on later calls; rootView must already exist, so
		// createView has to run first.
		if (owner.shown==false) {
			owner.rootView.setVisibility(View.VISIBLE);
			owner.shown = true;
		}
		// every index adds another icon to the row
		ImageView image = new ImageView(owner.context);
		image.setImageResource(DrawableResources.icon_skype);
		
		image.setOnClickListener(new ExtraSocialClickListener(owner,
				hashCode, ContactAction.ACTION_SOCIAL_SKYPE));

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Margins are in pixels, 19 on each side, so each icon takes 38 pixels of width beyond its
		// own image.
		params.setMargins(19, 0, 19, 0);
		owner.extraSocialContainer.addView(image, params);
		owner.model.attach();

	}
}
