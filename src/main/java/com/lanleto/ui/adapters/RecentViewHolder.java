/*
 * Caches a recents row's child views so RecentsAdapter.getView finds them once per inflated row
 * and reuses them through the row's tag. Async helpers also read it: RecentsLoadListener checks
 * the tag on interactions before adding indicators to that layout.
 */
package com.lanleto.ui.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.lanleto.ViewIds;
import com.lanleto.ui.widgets.SmartMaequeeTextView;

public final class RecentViewHolder {

	/**
	 * Instantiates a new recent view holder.
	 *
	 * @param adapter    the adapter
	 * @param view    the view
	 */
	public RecentViewHolder(RecentsAdapter adapter, View view) {
		owner = adapter;
		avatar = (ImageView) view.findViewById(ViewIds.avatar);
		callButton = (ImageView) view.findViewById(ViewIds.call_button);
		removeButton = (ImageView) view.findViewById(ViewIds.remove_button);
		contactIcon = (ImageView) view.findViewById(ViewIds.contact);
		flagIcon = (ImageView) view.findViewById(ViewIds.flag);
		favoriteIcon = (ImageView) view.findViewById(ViewIds.favorite);
		cnameText = (SmartMaequeeTextView) view
				.findViewById(ViewIds.cname_text);
		timestampText = (SmartMaequeeTextView) view
				.findViewById(ViewIds.timestamp_text);
		fullNameText = (SmartMaequeeTextView) view
				.findViewById(ViewIds.full_name_text);
		// Container for the indicator icons that RecentsAdapter.addIndicators appends.
		interactions = (LinearLayout) view.findViewById(ViewIds.interactions);
	}

	ImageView avatar;
	ImageView callButton;
	ImageView removeButton;
	ImageView contactIcon;
	ImageView flagIcon;
	ImageView favoriteIcon;

	SmartMaequeeTextView cnameText;
	SmartMaequeeTextView timestampText;
	SmartMaequeeTextView fullNameText;

	LinearLayout interactions;

	/** The containing adapter object. */
	final RecentsAdapter owner;

}
