/*
 * Lists invite-eligible favorites from an InviteFavoritesList and keeps the external ids the user
 * has picked. A pick is toggled by tapping the row (onItemClick) or the row's invite button
 * (FavoriteInviteClickListener), and both paths go through toggleSelection, which redraws the
 * list. getView chooses the invited or not-invited bitmap by whether the row's id is in the
 * selection, and getSelected hands the picked ids to callers.
 */
package com.lanleto.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.lanleto.DrawableResources;
import com.lanleto.Layout;
import com.lanleto.logic.RemoteImageManager;
import com.lanleto.logic.contacts.ContactBasicInformation;
import com.lanleto.logic.contacts.ContactSection;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.database.lists.InviteFavoritesList;
import com.lanleto.ui.UIManager;

import java.util.ArrayList;

/**
 * The Class FavoritesInviteAdapter.
 *
 */
public final class FavoritesInviteAdapter extends BaseAdapter implements AdapterView.OnItemClickListener, Filterable {
	
	/**
	 * Instantiates a new favorites adapter.
	 *
	 * @param context    the context
	 */
	public FavoritesInviteAdapter(Context context) {
		// Selection is an ArrayList of external ids; toggleSelection adds an id only when it is
		// absent, so each id appears at most once.
		selected = new ArrayList<String>();

		// The cast needs createContactsSource to return an InviteFavoritesList for
		// FAVORITESINVITE, or the constructor throws ClassCastException.
		favorites = (InviteFavoritesList) ContactsManager.getInstance().createContactsSource(ContactSection.FAVORITESINVITE);
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		if(notInvitedIcon == null) {
			// Both icons are decoded from the UIManager's context resources, not from the context
			// passed in.
			notInvitedIcon = BitmapFactory.decodeResource(UIManager.getInstance().getContext().getResources(), DrawableResources.invite_plus_notinvited);
		}
		
		if(invitedIcon == null) {
			invitedIcon = BitmapFactory.decodeResource(UIManager.getInstance().getContext().getResources(), DrawableResources.invite_plus_invited);
		}
	}
	
	/**
	 * Gets the selected.
	 *
	 * @return the selected
	 */
	public ArrayList<String> getSelected() {
		// Returns the live list rather than a copy, so changes a caller makes alter what the rows
		// show.
		return selected;
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup viewGroup){
		// A position maps to an external id through the favorites list; getFavoriteKey does the
		// same mapping for getItem and row clicks.
		final String externalId = favorites.getStringAt(position);
		ContactBasicInformation info = ContactsManager.getInstance().loadContactByExternalId(externalId);
		ContactRowHolder holder = null;

		// A new row is inflated with its holder once, and the holder is kept in the view's tag so
		// recycled rows reuse it.
		if (convertView == null) {
			convertView = inflater.inflate(Layout.recent_screen_list_item_new, null);

			holder = new ContactRowHolder(convertView);

			convertView.setTag(holder);
		} else {
			holder = (ContactRowHolder) convertView.getTag();
		}

		RemoteImageManager.getInstance().displayPicture(info.getPictureId(), holder.avatarImage);

		// INVISIBLE keeps the call button's space in the row, while the remove button is reused as
		// the invite toggle.
		holder.callButton.setVisibility(View.INVISIBLE);
		holder.removeButton.setVisibility(View.VISIBLE);
		// For example, if the id "a" is in selected, the row for "a" shows the invited icon; after
		// another toggle it shows the not-invited one.
		holder.removeButton.setImageBitmap(selected.contains(externalId) ? invitedIcon : notInvitedIcon);
		holder.favoriteButton.setEnabled(ContactsManager.getInstance().isExternalIdFavorite(externalId));
		holder.cnameText.setText(info.getName());
		holder.fullNameText.setText(info.getPhone());
		holder.contactButton.setEnabled(true);
		holder.timestampText.setVisibility(View.GONE);
		// A new listener is made on each bind so a recycled button toggles the id it shows now.
		holder.removeButton.setOnClickListener(new FavoriteInviteClickListener(this, externalId));

		return convertView;
	}

	/**
	 * Gets the favorite key at a certain position
	 *
	 * @param position    the position
	 * @return the favorite key
	 */
	private String getFavoriteKey(int position) {
		return favorites.getStringAt(position);
	}

	/**
	 * Toggle selection.
	 *
	 * @param externalId    the external id
	 */
	void toggleSelection(String externalId) {
		// For example, toggling "a" on an empty selection gives ["a"], and toggling "a" again
		// gives [].
		if (selected.contains(externalId)) {
			selected.remove(externalId);
		} else {
			selected.add(externalId);
		}

		// Redraw so the changed row swaps its icon.
		notifyDataSetChanged();
	}

	/**
	 * Clear selection.
	 */
	public void clearSelection() {
		// Does not call notifyDataSetChanged, so visible rows keep their invited icons until the
		// next redraw.
		selected.clear();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return favorites.getCount();
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return getFavoriteKey(position);
	}

	/* (non-Javadoc)
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// The id is the position, so it does not follow an item when the list changes.
		return position;
	}

	/* (non-Javadoc)
	 * @see android.widget.AdapterView.OnItemClickListener#onItemClick(android.widget.AdapterView, android.view.View, int, long)
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
		toggleSelection(getFavoriteKey(position));
	}

	/* (non-Javadoc)
	 * @see android.widget.Filterable#getFilter()
	 */
	@Override
	public Filter getFilter() {
		// A new filter is returned on every call.
		return new FavoritesFilter(this);
	}

	/** The selected keys */
	private ArrayList<String> selected = null;

	/** The favorites list */
	InviteFavoritesList favorites = null;

	/** The not invited icon */
	private Bitmap notInvitedIcon = null;

	/** The invited icon */
	private Bitmap invitedIcon = null;

	/** The inflater */
	private LayoutInflater inflater = null;
}
