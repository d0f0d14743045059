/*
 * Binds each contact cursor row to a row view with an avatar, a name and a check box. Column 0 is
 * read as the lookup key and column 1 as the display name. The lookup key links the row tag, the
 * check listener, the selection state held by the callback, and the avatar request to
 * RemoteImageManager.
 */
package com.lanleto.ui;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CursorAdapter;
import android.widget.ImageView;

import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.RemoteImageManager;

/**
 * Cursor Adapter used for handling Contact cursors, showing each contact with
 * a check box for selection.
 */
public final class ContactCursorAdapter extends CursorAdapter {

	ContactSelectionCallback callback;

	public ContactCursorAdapter(Context context, Cursor cursor,
			ContactSelectionCallback callback) {
		// Passing false turns off auto-requery, so the adapter shows the cursor exactly as it was
		// handed in.
		super(context, cursor, false);
		this.callback = callback;
	}

	public final View newView(Context context, Cursor cursor, ViewGroup arg2) {
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(Layout.pick_contacs_item, arg2, false);
		return v;
	}

    @Override
	public final void bindView(View view, Context context, Cursor cursor) {

		ImageView img = (ImageView) view.findViewById(ViewIds.avatar);
		CheckBox cb = (CheckBox) view.findViewById(ViewIds.checkBox1);
		ScrollingTextView txt = (ScrollingTextView) view
				.findViewById(ViewIds.PhoneNumTextView);
		String lookupKey = cursor.getString(0);
		String displayName = cursor.getString(1);

		view.setTag(ViewIds.label, lookupKey);
		txt.setText(displayName);
		// A new listener is attached before setChecked runs below. A recycled row therefore
		// reports any check change for this row's contact, not the contact it showed before.
		cb.setOnCheckedChangeListener(new ContactCheckListener(this, lookupKey));

		if (callback.isSelected(lookupKey))
			cb.setChecked(true);
		else
			cb.setChecked(false);

		RemoteImageManager.getInstance().displayLookupKey(lookupKey, img);

	}

}
