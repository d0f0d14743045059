/*
 * Binds a RecentsList to list rows and registers itself as the list's listener, so list changes
 * trigger a redraw. getView fills most of a row at once and then starts two async lookups, one for
 * indicators through fetchContactsAsync and one for favorite state through FavoriteStateRunnable
 * on UtilThread. Each lookup writes back only if the tagged view still carries the same internal
 * contact id, because recycled views may meanwhile show another item. release closes the list and
 * reload refreshes it.
 */
package com.lanleto.ui.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.lanleto.DrawableResources;
import com.lanleto.Layout;
import com.lanleto.logic.RemoteImageManager;
import com.lanleto.logic.UtilThread;
import com.lanleto.logic.contacts.ContactSection;
import com.lanleto.logic.contacts.ContactSource;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.database.cursor.ListListener;
import com.lanleto.logic.database.lists.RecentItem;
import com.lanleto.logic.database.lists.RecentsList;
import com.lanleto.ui.UIManager;
import com.lanleto.util.AppManager;
import com.lanleto.util.RelativeDateFormatter;

import java.util.Date;

/**
 * Adapter for RecentsList.
 * 
 */
public final class RecentsAdapter extends BaseAdapter implements ListListener {

	/** The recents list instance. */
	private RecentsList recents = null;

	/** The context. */
	private Context context = null;

	/**
	 * When false each row shows its call button and hides its remove button; when true the
	 * reverse.
	 */
	private boolean removeMode = false;

	public RecentsAdapter(Context context) {
		this.context = context;
		recents = (RecentsList) ContactsManager.getInstance()
				.createContactsSource(ContactSection.RECENTS);
		// Registration routes list changes to onListChanged, which redraws.
		recents.setListener(this);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getCount()
	 */
	@Override
	public int getCount() {
		return recents.getCount();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItem(int)
	 */
	@Override
	public Object getItem(int position) {
		return recents.getRecentAt(position);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getItemId(int)
	 */
	@Override
	public long getItemId(int position) {
		// Uses the internal contact id, so two recents of the same contact share an item id.
		return recents.getRecentAt(position).getInternalContactId();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.Adapter#getView(int, android.view.View,
	 * android.view.ViewGroup)
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RecentItem recentItem = recents.getRecentAt(position);
		RecentViewHolder viewHolder;
		// The expected tag is the internal id as text; for example, id 42 gives "42", which the
		// async indicator callback compares with the tag on interactions.
		final String CloneTag = String.valueOf(recentItem.getInternalContactId());

		if (convertView == null) {
			convertView = View.inflate(context,
					Layout.recent_screen_list_item_new, null);
			viewHolder = new RecentViewHolder(this, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (RecentViewHolder) convertView.getTag();
		}

		RemoteImageManager.getInstance().displayLookupKey(recentItem.getLookupKey(), viewHolder.avatar);
		viewHolder.cnameText.setText(recentItem.getName());
		// Indicators left by the row's previous item are cleared first, or they would pile up on
		// recycled rows. Setting the new tag next makes a late callback for the old item fail its
		// tag check.
		viewHolder.interactions.removeAllViewsInLayout();
		viewHolder.interactions.setTag(CloneTag);

		// Items of type 3 get the missed indicator directly; others load
		// their indicators asynchronously.
		if (recentItem.getCallType() != 3) {
			// RecentsLoadListener adds the returned indicators only if interactions still has this
			// row's tag.
			ContactsManager cm = ContactsManager.getInstance();
			cm.fetchContactsAsync(recentItem.getInternalContactId(),
					new RecentsLoadListener(this, viewHolder, CloneTag), true,
					null);
		} else {
			addIndicators(
					(new int[] { DrawableResources.item_indicator_missed }),
					viewHolder);
		}

		// LOCALCONTACT recents show the display phone, all others the raw phone.
		viewHolder.fullNameText
				.setText((recentItem.getSource() == ContactSource.LOCALCONTACT.code) ? recentItem
						.getDisplayPhone() : recentItem.getPhone());
		
		String timestamp = (String) RelativeDateFormatter.format(new Date(
				recentItem.getTimestamp()),
				RelativeDateFormatter.FORMAT_WITH_TIME);
		
		viewHolder.timestampText.setText(timestamp);

		final String LookUp = String.valueOf(recentItem.getInternalContactId());
		viewHolder.favoriteIcon.setTag(LookUp);
		// Disabled until the async lookup answers, so a recycled row does not show the previous
		// item's favorite state.
		viewHolder.favoriteIcon.setEnabled(false);

		// The runnable looks up the favorite state on UtilThread and posts a FavoriteStateUpdater,
		// which sets the icon only if its tag still equals LookUp.
		FavoriteStateRunnable r = new FavoriteStateRunnable(this, recentItem, viewHolder.favoriteIcon, LookUp);
		AppManager.getWorker();
		UtilThread.post(r);
		
		viewHolder.contactIcon
				.setEnabled((recentItem.getSource() == ContactSource.LOCALCONTACT.code));

		// The placeholder flag is used when the country code is empty or no bitmap exists for it.
		if (!AppManager.isNullOrEmpty(recentItem.getCountryCode())) {
			Bitmap flag = UIManager.getInstance().getFlagBitmap(
					recentItem.getCountryCode());

			if (flag != null) {
				viewHolder.flagIcon.setImageBitmap(flag);
			} else {
				viewHolder.flagIcon
						.setImageResource(DrawableResources.list_flag_placeholder);
			}
		} else {
			viewHolder.flagIcon
					.setImageResource(DrawableResources.list_flag_placeholder);
		}

		// New listeners on each bind tie the buttons to the item shown now, not to the item the
		// recycled view first held.
		viewHolder.callButton
				.setOnClickListener(new RecentCallClickListener(this, recentItem));
		viewHolder.removeButton
				.setOnClickListener(new FavoriteRemoveClickListener(this, recentItem));

		if (!removeMode) {
			viewHolder.removeButton.setVisibility(View.GONE);
			viewHolder.callButton.setVisibility(View.VISIBLE);
		} else {
			viewHolder.removeButton.setVisibility(View.VISIBLE);
			viewHolder.callButton.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	/**
	 * Adds an array of indicators to a {@link RecentViewHolder} LinearLayout
	 * interactions.
	 *
	 * @param idle
	 *            the array of indicators.
	 * @param viewHolder
	 *            the viewHolder.
	 */
	final void addIndicators(int idle[], RecentViewHolder viewHolder) {

		// Appends one ImageView per resource id, in array order, without clearing what is already
		// there; an empty array adds nothing.
		for (int resId : idle) {

			ImageView icon = new ImageView(context);
			icon.setImageResource(resId);

			viewHolder.interactions.addView(icon);
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.BaseAdapter#notifyDataSetChanged()
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/**
	 * Release.
	 */
	public void release() {
		// Closes the underlying RecentsList.
		recents.close();
	}

	/**
	 * Reload.
	 */
	public void reload() {
		// Refreshes the list; resulting changes reach onListChanged.
		recents.refresh();
	}

	@Override
	public void onListChanged() {
		// Redraw on any list change.
		notifyDataSetChanged();
	}
}
