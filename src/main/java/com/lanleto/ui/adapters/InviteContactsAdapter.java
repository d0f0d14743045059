package com.lanleto.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.FilterQueryProvider;
import android.widget.ImageView;

import com.lanleto.DrawableResources;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.RemoteImageManager;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.ui.widgets.SmartMaequeeTextView;
import com.lanleto.util.AppManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * The Class InviteContactsAdapter.
 *
 */
public final class InviteContactsAdapter extends CursorAdapter implements AdapterView.OnItemClickListener, FilterQueryProvider {

	/**
	 * Instantiates a new invite contacts adapter.
	 *
	 * @param originalCursor    the original cursor
	 * @param context    the context
	 */
	public InviteContactsAdapter(Cursor originalCursor, Context context) {

		// The two-argument constructor turns auto-requery on.
		super(context, originalCursor);

		this.cursor = originalCursor;
		this.context = context;

		// Selection is kept by external id, not position, so it survives filtering and requeries.
		selectedIds = new ArrayList<String>();
		inflater = (LayoutInflater) this.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		setFilterQueryProvider(this);

		// One listener serves every row; it reads the id from the button tag set in bindView.
		clickListener = new InviteClickListener(this);
	}

	/* (non-Javadoc)
	 * @see android.widget.CursorAdapter#onContentChanged()
	 */
	@Override
	protected void onContentChanged() {
		// toggleSelection calls this after each change so rows rebind with the new selection
		// icons.
		super.onContentChanged();
	}

	/**
	 * Clear selection.
	 */
	public void clearSelection() {
		// Does not refresh the list by itself; rows keep their icons until they are rebound.
		selectedIds.clear();
	}

	/* (non-Javadoc)
	 * @see android.widget.CursorAdapter#bindView(android.view.View, android.content.Context, android.database.Cursor)
	 */
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		final String externalId = cursor.getString(0);
		final String name = ContactsManager.getInstance().getDisplayName(externalId);

		final ImageView avatar = (ImageView) view.findViewById(ViewIds.avatar);
		final ImageView callButton = (ImageView) view.findViewById(ViewIds.call_button);
		final ImageView removeButton = (ImageView) view.findViewById(ViewIds.remove_button);
		final SmartMaequeeTextView cnameText = (SmartMaequeeTextView) view.findViewById(ViewIds.cname_text);
		final ImageView favoriteIcon = (ImageView) view.findViewById(ViewIds.favorite);

		cnameText.setText(name);
		favoriteIcon.setEnabled(ContactsManager.getInstance().isExternalIdFavorite(externalId));
		RemoteImageManager.getInstance().displayLookupKey(externalId, avatar);

		callButton.setVisibility(View.INVISIBLE);
		removeButton.setVisibility(View.VISIBLE);
		removeButton.setOnClickListener(clickListener);
		// The icon is set on every bind because a recycled row may carry another contact's state.
		removeButton.setImageResource(selectedIds.contains(externalId) ? DrawableResources.invite_plus_invited : DrawableResources.invite_plus_notinvited);
		// InviteClickListener reads this plain tag to find the id.
		removeButton.setTag(externalId);

		// The keyed tag feeds onItemClick. setTag(int, Object) needs a resource id as key, or it
		// throws IllegalArgumentException.
		view.setTag(ViewIds.label, externalId);
	}

	/**
	 * Gets the selected ids.
	 *
	 * @return the selected ids
	 */
	public ArrayList<String> getSelectedIds() {
		// Prunes selected ids no longer in device contacts. Example: selected [a, b, c] with
		// device ids {a, c} returns [a, c].
		Cursor allIds = ContactsManager.getInstance().getDeviceContactsCursor();
		Set<String> allIdsSet = new HashSet<String>();

		if (AppManager.getCountSafe(allIds) > 0) {
			// Column 0 of each device row is gathered as an external id.
			allIds.moveToFirst();
			while (!allIds.isAfterLast()) {
				allIdsSet.add(allIds.getString(0));
				allIds.moveToNext();
			}
		}

		Set<String> notPresent = new HashSet<String>();
		// An empty device list prunes nothing, so the selection is returned untouched.
		if (!allIdsSet.isEmpty()) {
			// Find the ids that were removed from the system
			for (String id : selectedIds) {
				if (!allIdsSet.contains(id)) {
					notPresent.add(id);
				}
			}
		}

		if (!notPresent.isEmpty()) {
			// Correct the list by deleting the removed ids
			for (String id : notPresent) {
				// Each id appears at most once, since toggleSelection adds an id only when absent,
				// so one remove clears it.
				selectedIds.remove(id);
			}
		}

		allIds.close();
		// The adapter's own list is returned, so changes made by the caller change the selection.
		return selectedIds;
	}

	/* (non-Javadoc)
	 * @see android.widget.CursorAdapter#newView(android.content.Context, android.database.Cursor, android.view.ViewGroup)
	 */
	@Override
	public View newView(Context context, Cursor cursor, ViewGroup viewGroup) {
		return inflater.inflate(Layout.dev_contacts_list_item_new, viewGroup, false);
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
	 * Toggle selection.
	 *
	 * @param externalId    the external id
	 */
	void toggleSelection(final String externalId) {
		// Adds only when absent, so the list never holds duplicates.
		if (selectedIds.contains(externalId)) {
			selectedIds.remove(externalId);
		} else {
			selectedIds.add(externalId);
		}
		onContentChanged();
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position, long id) {
		// Retrieve the contact's external id directly
		if (v.getTag(ViewIds.label) != null) {
			// Rows never bound carry no label tag and are ignored.
			toggleSelection((String) v.getTag(ViewIds.label));
		}
	}

	/** The selected ids */
	private ArrayList<String> selectedIds = null;

	/** The cursor */
	private Cursor cursor = null;

	/** The context */
	private Context context = null;

	/** The click listener */
	private InviteClickListener clickListener = null;

	/** The inflater instance */
	private LayoutInflater inflater = null;
}
