/*
 * Backs the favorites list with a FavoritesList obtained from ContactsManager, and resolves each
 * favorite's contact row at bind time to fill the avatar, names, star, flag and buttons. Row
 * clicks go to FavoriteClickListener and RemoveFavoriteListener. The latter removes the favorite
 * and calls notifyDataSetChanged, which requeries the list before redrawing. An edit mode, set
 * from outside, swaps the call and decoration views for the remove button and the tlvGrabber
 * image. release closes the list when the screen is done with it.
 */
package com.lanleto.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanleto.DrawableResources;
import com.lanleto.Layout;
import com.lanleto.logic.RemoteImageManager;
import com.lanleto.logic.contacts.ContactBasicInformation;
import com.lanleto.logic.contacts.ContactSection;
import com.lanleto.logic.contacts.ContactSource;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.database.lists.FavoriteItem;
import com.lanleto.logic.database.lists.FavoritesList;
import com.lanleto.ui.UIManager;
import com.lanleto.util.AppManager;

public final class FavoritesAdapter extends BaseAdapter {

	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * Opened in the constructor and closed only by release. getCount, getItem and getView all read
	 * it directly.
	 */
	private FavoritesList favorites = null;

	private boolean editMode = false;

	public FavoritesAdapter(Context context) {
		final ContactsManager cm = ContactsManager.getInstance();
		// The source for the FAVORITES section is cast to FavoritesList so that getFavoriteAt,
		// requery and close are available.
		final FavoritesList fl = (FavoritesList) cm.createContactsSource(ContactSection.FAVORITES);
		this.favorites = fl;
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount() {
		return favorites.getCount();
	}

	@Override
	public final Object getItem(int position) {
		return favorites.getFavoriteAt(position);
	}

	@Override
	public final long getItemId(int position) {
		return 0;
	}

	@Override
	public final View getView(int pos, View convertView, ViewGroup parent) {
		// get favorites
		FavoriteItem fav = favorites.getFavoriteAt(pos);
		// get the contact
		ContactBasicInformation basic = ContactsManager.getInstance().getContactRow(fav.contactId);
		// Rows are recycled through the FavoritesViewHolder stored in the tag, so every view state
		// below is set on each call rather than only on inflate.
		FavoritesViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(Layout.favorites_screen_list_item_new, null);
			holder = new FavoritesViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (FavoritesViewHolder) convertView.getTag();
		}

		// Load the avatar image
		RemoteImageManager.getInstance().displayPicture(basic.getPictureId(), holder.avatarImage);

		holder.cnameText.setText(basic.getName());
		// If pulled from system contacts, display only phone, the local name
		String fullName;
		if (basic.getType() == ContactSource.LOCALCONTACT.code) {
			fullName = basic.getPhone();
		} else {
			fullName = basic.getFullName();
		}
		holder.fullNameText.setText(fullName);
		// Mark the favorite star if it is a favorite
		holder.favoriteButton.setEnabled(ContactsManager.getInstance().isFavorite(fav.contactId));

		// Enable contact only if the contact is in the phone's contact list
		holder.contactButton.setEnabled(basic.getType() == ContactSource.LOCALCONTACT.code);

		// If any flag is available, display it.
		if (!AppManager.isNullOrEmpty(basic.getNamespace())) {
			// A namespace without a cached bitmap gets the placeholder, as does a missing
			// namespace below, so a recycled row never keeps another contact's flag.
			Bitmap bm = UIManager.getInstance().getFlagBitmap(basic.getNamespace());
			if (bm != null) {
				holder.flagImage.setImageBitmap(bm);
			} else {
				holder.flagImage.setImageResource(DrawableResources.list_flag_placeholder);
			}
		} else {
			holder.flagImage.setImageResource(DrawableResources.list_flag_placeholder);
		}
		// Handle presses on the call button
		holder.callButton.setOnClickListener(new FavoriteClickListener(this, basic));

		// New listeners are bound on every call because the row may have been recycled from
		// another position, and old ones would act on the wrong favorite.
		holder.removeButton.setOnClickListener(new RemoveFavoriteListener(this, fav));

		// INVISIBLE keeps the hidden views' space in edit mode, while in normal mode GONE drops
		// the remove button and grabber from the layout entirely.
		if (editMode) {
			holder.removeButton.setVisibility(View.VISIBLE);
			holder.callButton.setVisibility(View.INVISIBLE);
			holder.tlvGrabber.setVisibility(View.VISIBLE);
			holder.contactButton.setVisibility(View.INVISIBLE);
			holder.flagImage.setVisibility(View.INVISIBLE);
			holder.favoriteButton.setVisibility(View.INVISIBLE);
			holder.extraImage.setVisibility(View.INVISIBLE);
		} else {
			holder.removeButton.setVisibility(View.GONE);
			holder.callButton.setVisibility(View.VISIBLE);
			holder.tlvGrabber.setVisibility(View.GONE);
			holder.contactButton.setVisibility(View.VISIBLE);
			holder.flagImage.setVisibility(View.VISIBLE);
			holder.favoriteButton.setVisibility(View.VISIBLE);
			holder.extraImage.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	@Override
	public final void notifyDataSetChanged() {
		// Requerying first makes getCount and getFavoriteAt see the changed favorites before the
		// list asks for rows. RemoveFavoriteListener relies on this after a removal.
		favorites.requery();
		super.notifyDataSetChanged();
	}

	// /////////////////////////////////
	// for remove screen
	// /////////////////////////////////

	public final boolean isEditMode() {
		return editMode;
	}

	/**
	 * Only stored here. The rows change on the next getView, so callers refresh the list after
	 * switching.
	 */
	public final void setEditMode(boolean editMode) {
		this.editMode = editMode;
	}

	// cleanup the cursors in the list
	public final void release() {
		// Closes the list opened by the constructor. Nothing here reopens it, so release belongs
		// at the end of the adapter's use.
		favorites.close();
	}
}
