package com.lanleto.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;

import com.lanleto.DrawableResources;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.RemoteImageManager;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.widgets.SmartMaequeeTextView;
import com.lanleto.util.AppManager;

/**
 * The Class DevContactsCursorAdapter is designed to display the full device
 * contact list by wrapping a cursor. It implements FilteryQueryProvider to provide filtering.
 * 
 */
public final class DevContactsCursorAdapter extends CursorAdapter implements FilterQueryProvider {

	/* (non-Javadoc)
	 * @see android.widget.CursorAdapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		// Callers get column 0 as a String, the external id, rather than the Cursor the superclass
		// returns.
		return ((Cursor)super.getItem(position)).getString(0);
	}

	/* (non-Javadoc)
	 * @see android.widget.CursorAdapter#newView(android.content.Context, android.database.Cursor, android.view.ViewGroup)
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// Passing the parent with attachToRoot false gives the row proper layout params without
		// adding it to the parent yet.
		final View convertView = inflater.inflate(Layout.dev_contacts_list_item_new, parent, false);
		return convertView;
	}

	/* (non-Javadoc)
	 * @see android.widget.CursorAdapter#bindView(android.view.View, android.content.Context, android.database.Cursor)
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Column 0 must hold the external id in every cursor this adapter shows, including those
		// from runQuery.
		final String externalId = cursor.getString(0);
		final String name = ContactsManager.getInstance().getDisplayName(externalId);

		SmartMaequeeTextView nameTV = (SmartMaequeeTextView) view.findViewById(ViewIds.cname_text);
		ImageView avatar = (ImageView) view.findViewById(ViewIds.avatar);
		ImageView callButton = (ImageView) view.findViewById(ViewIds.call_button);
		ImageView favoriteIcon = (ImageView) view.findViewById(ViewIds.favorite);

		// A new listener per bind ties the call button to this row's id, not the id a recycled
		// view showed before.
		callButton.setOnClickListener(new DevContactClickListener(this, externalId));

		nameTV.setText(name);
		favoriteIcon.setEnabled(ContactsManager.getInstance().isExternalIdFavorite(externalId));
		RemoteImageManager.getInstance().displayLookupKey(externalId, avatar);
		
		// Called after the text is set so the marquee works from the new name.
		nameTV.updateMarquee();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.FilterQueryProvider#runQuery(java.lang.CharSequence)
	 */
	@Override
	public Cursor runQuery(CharSequence constraint) {
		// Return a full listing in case there's no search query entered
		return AppManager.isNullOrEmpty((String) constraint) ? ContactsManager
				.getInstance().getDeviceContactsCursor() : ContactsManager.getInstance().searchDeviceContacts((String) constraint);
	}

	/**
	 * Instantiates a new dev contacts cursor adapter.
	 * 
	 * @param context
	 *            the context
	 * @param cursor
	 *            the cursor
	 */
	public DevContactsCursorAdapter(Context context, Cursor cursor) {
		// With autoRequery false, data changes show only after a new cursor is set or a filter
		// runs.
		super(context, cursor, false);

		// Filter requests are answered by runQuery below: the full device list for an empty
		// constraint, a search otherwise.
		setFilterQueryProvider(this);
		this.context = context;
		// Get inflater
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Lazy-create the default bitmap
		if (defaultAvatar == null) {

			defaultAvatar = BitmapFactory.decodeResource(UIManager
					.getInstance().getContext().getResources(),
					DrawableResources.default_avatar);
		}
	}

	/** The context. */
	private Context context;

	/** The inflater. */
	private LayoutInflater inflater = null;

	/** Bitmap for default avatar */
	private Bitmap defaultAvatar;
	
}
