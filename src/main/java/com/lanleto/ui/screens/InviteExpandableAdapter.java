/*
 * Expandable list adapter for the invite screen that reads everything from the activity's
 * inviteSections list. Each section is a group and its contacts are the children. The section's
 * position field picks the text shown: 0 shows the email, 1 the phone number and 2 nothing on
 * child rows, with a matching summary string in the group header. Views are inflated fresh on
 * every call, and no ids are stable.
 */
package com.lanleto.ui.screens;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;

final class InviteExpandableAdapter extends BaseExpandableListAdapter {

	private LayoutInflater inflater = null;
	private Context context = null;
	final InviteActivity activity;

	/**
	 * The inflater is taken from the given context once and reused for every row.
	 */
	public InviteExpandableAdapter(InviteActivity activity, Context cxt) {
		this.activity = activity;
		context = cxt;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {

		// Positions are used directly as list indexes, so they must lie within the sections list
		// and that section's contacts list.
		return activity.inviteSections.get(groupPosition).contacts.get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {

		// Every child reports id 0, which is consistent with hasStableIds returning false.
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {

		View view;
		TextView textViewName;
		TextView textViewEmai;
		ImageView imageView;

		// A new row is inflated on each call rather than reusing convertView.
		view = inflater.inflate(Layout.invite_explistview_childs, null);
		textViewName = (TextView) view.findViewById(ViewIds.text1);
		textViewEmai = (TextView) view.findViewById(ViewIds.text2);
		imageView = (ImageView) view.findViewById(ViewIds.imageView1);

		textViewName.setText(activity.inviteSections.get(groupPosition).contacts.get(childPosition)
				.getName());

		// A position outside 0 to 2 matches no case, so the second line keeps its inflated text.
		switch (activity.inviteSections.get(groupPosition).position) {
			case 0:
				textViewEmai.setText(activity.inviteSections.get(groupPosition).contacts.get(childPosition)
						.getEmail());
				break;
			case 1:
				textViewEmai.setText(activity.inviteSections.get(groupPosition).contacts.get(childPosition)
						.getTel());
				break;
			case 2:
				textViewEmai.setText("");
				break;
		}

		// The photo is looked up by the contact's external id; a null result leaves the image view
		// empty.
		final Bitmap image = ContactsManager.getInstance().getPhotoByLookup(activity.inviteSections
				.get(groupPosition).contacts.get(childPosition).getExternalId());

		imageView.setImageBitmap(image);

		view.setBackgroundColor(android.graphics.Color.TRANSPARENT);

		return view;
	}

	@Override
	public int getChildrenCount(int arg0) {
		return activity.inviteSections.get(arg0).contacts.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return activity.inviteSections.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return activity.inviteSections.size();
	}

	@Override
	public long getGroupId(int arg0) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {

		View view;
		TextView groupName;

		view = inflater.inflate(Layout.invite_explistview_group, null);

		groupName = (TextView) view.findViewById(ViewIds.text);

		// True only when the section holds exactly one contact, which selects the singular string.
		// Otherwise the count is prefixed, e.g. three email contacts give "3 " followed by the
		// plural email text.
		final boolean moreThanOne = activity.inviteSections.get(groupPosition).contacts.size() == 1;

		String groupString = "";
		// A position outside 0 to 2 leaves the header text empty.
		switch (activity.inviteSections.get(groupPosition).position) {
			case 0:
				groupString = moreThanOne ? StringCache
						.get(StringKey.INVITESUMMERIZEMESSAGEEMAILSINGLE) : activity.inviteSections
						.get(groupPosition).contacts.size() + " "
						+ StringCache.get(StringKey.INVITESUMMERIZEMESSAGEEMAIL);
				break;
			case 1:
				groupString = moreThanOne ? StringCache
						.get(StringKey.INVITESUMMERIZEMESSAGESMSSINGLE) : activity.inviteSections
						.get(groupPosition).contacts.size() + " "
						+ StringCache.get(StringKey.INVITESUMMERIZEMESSAGESMS);
				break;
			case 2:
				groupString = moreThanOne ? StringCache.get(StringKey.INVITESUMMERIZEMESSAGECANNOTSINGLE)
						: activity.inviteSections.get(groupPosition).contacts.size() + " "
								+ StringCache.get(StringKey.INVITESUMMERIZEMESSAGECANNOTMULTIPLE);
				break;
		}

		groupName.setText(groupString);

		return view;

	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	/**
	 * Child rows can never be selected.
	 */
	@Override
	public boolean isChildSelectable(int arg0, int arg1) {
		return false;
	}

}
