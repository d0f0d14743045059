/*
 * Finds the views of one favorites row once so FavoritesAdapter can keep them in the row's tag:
 * the avatar, call, remove, contact, flag and star images, two marquee text views, the tlvGrabber
 * image and an extra image. Together with the remove button, the last two are views
 * FavoritesAdapter toggles when it switches between edit and normal mode.
 */
package com.lanleto.ui.adapters;

import android.view.View;
import android.widget.ImageView;

import com.lanleto.ViewIds;
import com.lanleto.ui.widgets.SmartMaequeeTextView;

final class FavoritesViewHolder {
	ImageView avatarImage;
	ImageView callButton;
	ImageView removeButton;
	ImageView contactButton;
	ImageView flagImage;
	ImageView favoriteButton;
	SmartMaequeeTextView cnameText;
	SmartMaequeeTextView fullNameText;
	ImageView tlvGrabber;
	ImageView extraImage;

	public FavoritesViewHolder(View container) {
		avatarImage = (ImageView) container.findViewById(ViewIds.avatar);
		callButton = (ImageView) container.findViewById(ViewIds.call_button);
		// if in remove mode
		removeButton = (ImageView) container.findViewById(ViewIds.remove_button);
		contactButton = (ImageView) container.findViewById(ViewIds.contact);
		flagImage = (ImageView) container.findViewById(ViewIds.flag);
		favoriteButton = (ImageView) container.findViewById(ViewIds.favorite);

		cnameText = (SmartMaequeeTextView) container.findViewById(ViewIds.cname_text);
		fullNameText = (SmartMaequeeTextView) container.findViewById(ViewIds.full_name_text);
		tlvGrabber = (ImageView) container.findViewById(ViewIds.tlv_grabber);
		extraImage = (ImageView) container.findViewById(ViewIds.imageView1);
	}
}
