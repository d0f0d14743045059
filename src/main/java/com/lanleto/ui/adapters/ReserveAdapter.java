/*
 * Shows ReserveActivity's contact records, each row with the record's contact name and image, and
 * shows a state chosen by the record's count. A count of 0 leaves the name editable, 1 shows an
 * error layout whose click opens showContactErrors for that position, and 2 shows an OK layout.
 * Rows reuse a ReserveViewHolder kept in the view tag.
 */
package com.lanleto.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanleto.DTO.ContactRecord;
import com.lanleto.DTO.DTOContact;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.ui.screens.ReserveActivity;

import java.util.List;

/**
 * ArrayAdapter for the reserves list.
 * 
 */
public final class ReserveAdapter extends ArrayAdapter<ContactRecord> {

	/** The inflater. */
	private LayoutInflater inflater;

	/** The context. */
	ReserveActivity activity = null;

	/**
	 * Instantiates a new array reserve adapter.
	 * 
	 * @param context
	 *            the context
	 * @param contactRecord
	 *            the contact records
	 */
	public ReserveAdapter(ReserveActivity context,
			List<ContactRecord> contactRecord) {
		// The layout id goes to ArrayAdapter, but getView inflates rows itself.
		super(context, Layout.reserve_list_item, contactRecord);
		inflater = LayoutInflater.from(context);
		this.activity = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DTOContact contact = getItem(position).getContact();
		ReserveViewHolder viewHolder;

		// Child views are found once per inflated row and kept in the holder.
		if (convertView == null) {
			convertView = inflater.inflate(Layout.reserve_list_item, null);
			viewHolder = new ReserveViewHolder();
		
			viewHolder.avatar = (ImageView) convertView
					.findViewById(ViewIds.recentIV);
			viewHolder.nameField = (EditText) convertView
					.findViewById(ViewIds.name);

			viewHolder.okLayout = (RelativeLayout) convertView
					.findViewById(ViewIds.ok_layout);
			viewHolder.errorLayout = (LinearLayout) convertView
					.findViewById(ViewIds.error_layout);

			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ReserveViewHolder) convertView.getTag();
		}

		viewHolder.nameField.setText(contact.getName());
	
		viewHolder.avatar.setImageBitmap(contact.getImage());
		
		// Reset error flags
		if (getItem(position).getCount() == 0) {
			// Both layouts are hidden and the name is editable again, which undoes any state left
			// on a recycled row.
			viewHolder.okLayout.setVisibility(View.GONE);
			viewHolder.errorLayout.setVisibility(View.GONE);
			viewHolder.nameField.setEnabled(true);
			// Has phone errors
		} else if (getItem(position).getCount() == 1) {
			viewHolder.errorLayout.setVisibility(View.VISIBLE);
			viewHolder.okLayout.setVisibility(View.GONE);
			viewHolder.nameField.setEnabled(false);

			// The listener captures the position so the click opens that record's errors.
			viewHolder.errorLayout
					.setOnClickListener(new ReserveItemClickListener(this,
							position));
		} else if (getItem(position).getCount() == 2) {
			/**
			 * Otherwise, the names list has an OK image
			 */
			viewHolder.okLayout.setVisibility(View.VISIBLE);
			// The OK state also locks the name field.
			viewHolder.errorLayout.setVisibility(View.GONE);
			viewHolder.nameField.setEnabled(false);
		}

		// A count outside 0 to 2 leaves the layouts and the name field as the recycled row had
		// them.
		return convertView;
	}

}
