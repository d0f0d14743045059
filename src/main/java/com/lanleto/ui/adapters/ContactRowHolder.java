/*
 * Looks up a contact row's avatar, action buttons, flag, favorite star and three marquee text
 * views once from the row container, so a caller can keep the holder in the row's tag and skip
 * repeated findViewById calls when the row is recycled. Each lookup is cast to the widget type the
 * layout is expected to hold. An id missing from the layout leaves its field null, while a view of
 * another type fails here with ClassCastException.
 */
package com.lanleto.ui.adapters;

import android.view.View;
import android.widget.ImageView;

import com.lanleto.ViewIds;
import com.lanleto.ui.widgets.SmartMaequeeTextView;

final class ContactRowHolder {
	public ImageView avatarImage;
	public ImageView callButton;
	public ImageView removeButton;
	public ImageView contactButton;
	public ImageView flagImage;
	public ImageView favoriteButton;
	public SmartMaequeeTextView cnameText;
	public SmartMaequeeTextView fullNameText;
	public SmartMaequeeTextView timestampText;

	public ContactRowHolder(View container) {
		avatarImage = (ImageView) container.findViewById(ViewIds.avatar);
		callButton = (ImageView) container.findViewById(ViewIds.call_button);
		// if in remove mode
		removeButton = (ImageView) container.findViewById(ViewIds.remove_button);
		contactButton = (ImageView) container.findViewById(ViewIds.contact);
		flagImage = (ImageView) container.findViewById(ViewIds.flag);
		favoriteButton = (ImageView) container.findViewById(ViewIds.favorite);

		cnameText = (SmartMaequeeTextView) container.findViewById(ViewIds.cname_text);
		fullNameText = (SmartMaequeeTextView) container.findViewById(ViewIds.full_name_text);
		timestampText = (SmartMaequeeTextView) container.findViewById(ViewIds.timestamp_text);
	}
}
