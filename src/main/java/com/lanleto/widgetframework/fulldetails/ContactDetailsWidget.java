/*
 * A list row that is hidden when created and shown by its ContactDetailsListener once an e-mail
 * arrives; getListener hands that listener to whoever delivers the e-mail. onRecycle restyles the
 * icon frame and the e-mail text from the row position. It first makes the bottom separator
 * visible, so only BOTTOM and SINGLE end up hiding it.
 */
package com.lanleto.widgetframework.fulldetails;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleto.DrawableResources;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.widgetframework.BaseWidget;
import com.lanleto.widgetframework.ListPositionWidget;
import com.lanleto.widgetframework.events.layout.ListItemView;
import com.lanleto.widgetframework.events.layout.RowPosition;
import com.lanleto.widgetframework.groups.SelectionListener;

/**
 * Full-details row showing the contact's e-mail address.
 */

public final class ContactDetailsWidget extends ListItemView {

	View rootView = null;
	TextView textView = null;
	private SelectionListener listener = new ContactDetailsListener(this);

	public ContactDetailsWidget(Context context, BaseWidget model) {
		super(context, model);

	}

	@Override
	public final View createView() {
		rootView = View.inflate(context, Layout.widget_fulldetails_email, null);
		textView = (TextView) rootView.findViewById(ViewIds.widgetfdemailtext);
		// GONE takes no space in the list, so the row stays out of the layout until onSelect sets
		// it VISIBLE.
		rootView.setVisibility(View.GONE);
		return rootView;
	}
	


	public final SelectionListener getListener() {
		return listener;
	}
	@Override
	public final void onRecycle() {
		// Before createView there is no view to restyle, so nothing happens.
		if(rootView!=null) {
		
		ViewGroup layout = (ViewGroup) rootView
				.findViewById(ViewIds.iconFrame);
		ImageView bottom_shadow = (ImageView) rootView
				.findViewById(ViewIds.bottomseperator);
		// Uses the same id on the same root view, so this finds the view already held in textView.
		TextView txtEmail = (TextView) rootView
				.findViewById(ViewIds.widgetfdemailtext);

		bottom_shadow.setVisibility(View.VISIBLE);
		RowPosition pos = ((ListPositionWidget) model).getPosition();
		// Every case sets the padding, so no reset is needed first; left 18 and bottom 5 are the
		// same in all four cases, and only the top changes, 0 for MIDDLE and -1 for the others,
		// all in pixels.
		switch (pos) {
		case TOP:
            layout.setBackgroundResource(DrawableResources.profile_left_grey_top);
            txtEmail.setBackgroundResource(DrawableResources.profile_content_line_top);
            txtEmail.setPadding(18, -1, 0, 5);
            break;
		case MIDDLE:
			layout.setBackgroundResource(DrawableResources.profile_left_grey_mid);
			txtEmail.setBackgroundResource(DrawableResources.profile_content_middle);
            txtEmail.setPadding(18, 0, 0, 5);
            break;
		case BOTTOM:
			layout.setBackgroundResource(DrawableResources.profile_left_grey_bottom);
			txtEmail.setBackgroundResource(DrawableResources.profile_content_line_bottom);
			bottom_shadow.setVisibility(View.INVISIBLE);
            txtEmail.setPadding(18, -1, 0, 5);
			break;
		case SINGLE:
			layout.setBackgroundResource(DrawableResources.profile_left_grey_one_line);
			txtEmail.setBackgroundResource(DrawableResources.profile_content_line_one_line);
            bottom_shadow.setVisibility(View.INVISIBLE);
            txtEmail.setPadding(18, -1, 0, 5);
            break;
		}
		}
	}
}
