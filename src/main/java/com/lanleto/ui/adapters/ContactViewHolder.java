/*
 * Holds the child views of one contact row, looked up once when the row view is created so later
 * binds can skip repeated findViewById calls.
 */
package com.lanleto.ui.adapters;

import android.view.View;
import android.widget.ImageView;

import com.lanleto.ViewIds;
import com.lanleto.ui.widgets.SmartMaequeeTextView;

final class ContactViewHolder {

	public ContactViewHolder(View view) {
		// Each cast assumes the layout holds a view of that exact type under the ID; a wrong type
		// throws ClassCastException here, and an ID missing from the layout leaves the field null.
		avatar = (ImageView) view.findViewById(ViewIds.avatar);
		callButton = (ImageView) view.findViewById(ViewIds.call_button);
		removeButton = (ImageView) view.findViewById(ViewIds.remove_button);
		contactIcon = (ImageView) view.findViewById(ViewIds.contact);
		flagIcon = (ImageView) view.findViewById(ViewIds.flag);
		favoriteIcon = (ImageView) view.findViewById(ViewIds.favorite);
		cnameText = (SmartMaequeeTextView) view.findViewById(ViewIds.cname_text);
		timestampText = (SmartMaequeeTextView) view
				.findViewById(ViewIds.timestamp_text);
		fullNameText = (SmartMaequeeTextView) view
				.findViewById(ViewIds.full_name_text);
	}

	public ImageView avatar;
	public ImageView callButton;
	public ImageView removeButton;
	public ImageView contactIcon;
	public ImageView flagIcon;
	public ImageView favoriteIcon;
	public SmartMaequeeTextView cnameText;
	public SmartMaequeeTextView timestampText;
	public SmartMaequeeTextView fullNameText;
}
