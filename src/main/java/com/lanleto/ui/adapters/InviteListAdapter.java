/*
 * List adapter that shows recent contacts from a self-managed cursor list and lets the user mark
 * them for invitation. Each row's id from the list serves as a contact lookup key to load name,
 * phone and picture. A row click toggles that id in selectedIds, and the list is then redrawn so
 * the indicator image matches. The cursor list calls onListChanged to refresh rows, and release
 * must be called to close it when the adapter is no longer needed.
 */
package com.lanleto.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.lanleto.DTO.DTOContact;
import com.lanleto.DrawableResources;
import com.lanleto.Layout;
import com.lanleto.logic.RemoteImageManager;
import com.lanleto.logic.contacts.ContactSection;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.database.cursor.ListListener;
import com.lanleto.logic.database.lists.SelfManagedCursorList;
import com.lanleto.util.RelativeDateFormatter;

import java.util.ArrayList;
import java.util.Date;

public final class InviteListAdapter extends BaseAdapter implements
		AdapterView.OnItemClickListener, Filterable, ListListener {

	/**
	 * Selected lookup keys; toggleSelection keeps each one at most once. getSelectedIds hands out
	 * this same list, so callers see later changes.
	 */
	private ArrayList<String> selectedIds = null;
	public InviteListAdapter(Context context) {
		super();

		selectedIds = new ArrayList<String>();

		this.recentsList = (SelfManagedCursorList) ContactsManager
				.getInstance().createContactsSource(
						ContactSection.RECENTSINVITE);
		recentsList.setListener(this);

		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public void clearSelection() {
		selectedIds.clear();
	}

	public ArrayList<String> getSelectedIds() {
		return selectedIds;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// getNameAt supplies the lookup key and getIdAt the entry's time in milliseconds, which is
		// turned into a Date for the timestamp.
		String id = recentsList.getNameAt(position);
		long when = recentsList.getIdAt(position);


		DTOContact cinfo = ContactsManager.getInstance().loadContactByLookupKey(id);
		View view = null;
		InviteViewHolder holder;
		// A recycled row already carries its InviteViewHolder as tag; only new rows are inflated
		// and looked up.
		if (convertView == null) {
			view = inflater.inflate(Layout.recent_screen_list_item_new, null);
			holder = new InviteViewHolder(view);
			view.setTag(holder);
		} else {

			view = convertView;
			holder = (InviteViewHolder) view.getTag();
		}

		RemoteImageManager.getInstance().displayPicture(
				cinfo.getPictureId(), holder.avatar);

		holder.actionButton.setVisibility(View.INVISIBLE);
		holder.indicator.setVisibility(View.VISIBLE);
		// The indicator image is rebuilt from selectedIds on each bind, so recycled rows never
		// keep another contact's state.
		holder.indicator
				.setImageResource(selectedIds.contains(id) ? DrawableResources.invite_plus_invited
						: DrawableResources.invite_plus_notinvited);

		holder.favorite.setEnabled(ContactsManager.getInstance()
				.isExternalIdFavorite(id));
		holder.timeStamp.setText(RelativeDateFormatter.format(new Date(when),
				RelativeDateFormatter.FORMAT_WITH_TIME));
		holder.nameText.setText(cinfo.getName());
		holder.fullNameText.setText(cinfo.getPhone());

		holder.flagIndicator.setEnabled(true);

		holder.indicator
				.setOnClickListener(new ActionClickListener(this, id));

		return view;
	}

	/**
	 * Adding or removing the id and then notifying the adapter redraws every visible row; toggling
	 * twice restores the previous state.
	 */
	void toggleSelection(String id) {
		if (selectedIds.contains(id)) {
			selectedIds.remove(id);
		} else {
			selectedIds.add(id);
		}
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return recentsList.getCount();
	}

	@Override
	public final Object getItem(final int position) {
		return getContactId(position);
	}

	@Override
	public long getItemId(int pos) {
		return pos;

	}

	private String getContactId(int index) {
		return recentsList.getNameAt(index);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		toggleSelection(getContactId(position));

	}

	@Override
	public Filter getFilter() {
		return new CursorFilter(this);
	}

	public void release() {
		recentsList.close();
	}

	SelfManagedCursorList recentsList = null;
	private LayoutInflater inflater = null;

	@Override
	public void onListChanged() {
		notifyDataSetChanged();

	}
}
