/*
 * Feeds the main screen's list from one SelfManagedList that combines local results, contacts and
 * autocomplete suggestions behind two header rows. Typing goes through MainScreenFilter, which
 * swaps in new local and contacts cursors. Suggestions passed to notifyAutocomplete take a longer
 * path: NotifyAutocompleteRunnable deletes old ones in the background, LoadCursorRunnable installs
 * the requeried cursor, AddResultsRunnable calls addResults to insert the new ones, and
 * NewSuggestionsRunnable refilters and installs the filled cursor. Each of these steps updates
 * itemCount just before notifyDataSetChanged. Row details also arrive asynchronously, and the
 * callbacks check the contact id kept in each row's tag before redrawing a recycled row.
 */
package com.lanleto.ui.adapters;

import android.content.Context;
import android.database.Cursor;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanleto.DTO.DTOContact;
import com.lanleto.DrawableResources;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.RemoteImageManager;
import com.lanleto.logic.contacts.ContactSource;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.contacts.IdsCallback;
import com.lanleto.logic.database.lists.SelfManagedList;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.a.a.InviteCallback;
import com.lanleto.util.AppManager;
import com.lanleto.util.RelativeDateFormatter;

import java.sql.Date;

public final class MainScreenAdapter extends BaseAdapter implements Filterable, IdsCallback, InviteCallback {
	// //////////////////////////////////////////////////////////////////////////////
	// properties
	// //////////////////////////////////////////////////////////////////////////////
	private Context context = null;
	private LayoutInflater inflater = null;
	/**
	 * One list shared by the UI thread and the background runnables. MainScreenFilter and the
	 * suggestion runnables replace its cursors one at a time rather than swapping the list itself.
	 */
	volatile SelfManagedList contacts = null;
	private View suggestionsHeader = null;
	private View contactsHeader = null;
	/**
	 * getView reads it on each bind, and MainScreenFilter passes it into the new list's filter
	 * text.
	 */
	boolean displayNumbers = false;
	/**
	 * The size reported to the list view. MainScreenFilter, LoadCursorRunnable and
	 * NewSuggestionsRunnable set it from contacts.getCount() right before notifying, so it changes
	 * only together with a notification.
	 */
	int itemCount = 0;

	// //////////////////////////////////////////////////////////////////////////////
	// constructor
	// //////////////////////////////////////////////////////////////////////////////
	public MainScreenAdapter(Context context) {
		DebugLog.logDebug(this, "Mainscreenadapter __constructor");
		this.context = context;
		inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		contacts = new SelfManagedList();
		// Both headers are inflated once, and the same instance is returned for every row of its
		// kind.
		contactsHeader = inflater.inflate(Layout.full_details_category, null);
		final TextView l = (TextView) contactsHeader.findViewById(ViewIds.cat_name);
		final ImageView i = (ImageView) contactsHeader.findViewById(ViewIds.category_icon);
		i.setImageResource(DrawableResources.contacts_list_separator_image);
		l.setText(StringCache.get(StringKey.MY_CONTACTS));
		contactsHeader.setEnabled(false);
		suggestionsHeader = inflater.inflate(Layout.full_details_category, null);
		final TextView l1 = (TextView) suggestionsHeader.findViewById(ViewIds.cat_name);
		final ImageView i1 = (ImageView) suggestionsHeader.findViewById(ViewIds.category_icon);
		i1.setImageResource(DrawableResources.suggestions_list_separator_image);
		l1.setText(StringCache.get(StringKey.SUGGESTIONS));
		suggestionsHeader.setEnabled(false);
	}

	public final void setDisplayNumbers(boolean displayNumbers) {
		this.displayNumbers = displayNumbers;
	}

	// //////////////////////////////////////////////////////////////////////////////
	// implemented methods BaseAdapter
	// //////////////////////////////////////////////////////////////////////////////

	@Override
	public final View getView(int pos, View convertView, ViewGroup parent) {
		DTOContact contact = contacts.getContactAt(pos);
		// In the list, header rows carry contact type -1 for the contacts header and -2 for the
		// suggestions header.
		if (contact.getType() == -1) {
			return contactsHeader;
		} else if (contact.getType() == -2) {
			return suggestionsHeader;
		} else {
			InviteViewHolder holder;
			// inflate a new row unless a tagged row can be reused
			if (convertView == null || (convertView != null && convertView.getTag() == null)) {
				convertView = inflater.inflate(Layout.main_screen_list_item_new, null);
				holder = new InviteViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (InviteViewHolder) convertView.getTag();
				// cancel any pending image load for the reused row
				RemoteImageManager.getInstance().cancelDisplay(holder.avatar);
			}
			// Non-local contacts load the avatar from the contact itself. Phone contacts pass
			// their external id to displayLookupKey instead.
			if (contact.getType() != ContactSource.LOCALCONTACT.code) {
				RemoteImageManager.getInstance().displayContact(contact, holder.avatar);
			} else {
				RemoteImageManager.getInstance().displayLookupKey(contact.getExternalId(), holder.avatar);
			}

			holder.nameText.setText(contact.getName());
			holder.fullNameText.setText(""); // always clear
			holder.fullNameText.setTag(null); // drops a number lookup still pending for the row's last contact

			// details stays empty for local contacts. bindContactView fills fullNameText later
			// through the holder, so the setText below is skipped and the cleared line waits for
			// that result.
			String details = "";
			// For a non-local contact the second line is its display number when displayNumbers is
			// set and its full name otherwise. Local contacts take the same bindContactView path
			// in both cases.
			if (displayNumbers) {
				if (contact.getType() == ContactSource.LOCALCONTACT.code) {
					ContactsManager.getInstance().bindContactView(contact, holder, this, holder.fullNameText);
				} else {
					details = contact.getDisplayNumber();
				}
			} else {
				if (contact.getType() == ContactSource.LOCALCONTACT.code) {
					ContactsManager.getInstance().bindContactView(contact, holder, this, holder.fullNameText);
				} else {
					details = contact.getFullName();
				}
			}
			if (!TextUtils.isEmpty(details)) {
				holder.fullNameText.setText(details);
			}
			// If from contacts, put the contact indicator on
			if (contact.getType() == ContactSource.LOCALCONTACT.code) {
				// The indicator and flag frame visibility is set in every branch, because the row
				// may have shown a contact of another type before.
				holder.indicator.setImageResource(DrawableResources.item_icon_contact_on);
				holder.indicator.setVisibility(View.VISIBLE);
				holder.flagFrame.setVisibility(View.GONE);
			} else {
				// Otherwise show the country flag if a namespace is known
				if (!AppManager.isNullOrEmpty(contact.getcNamespace())) {
					final Bitmap flag = UIManager.getInstance().getFlagBitmap(contact.getcNamespace());
					if (flag != null) {
						holder.flagIndicator.setImageBitmap(flag);
					} else {
						holder.flagIndicator.setImageResource(DrawableResources.list_flag_placeholder);
					}
					holder.indicator.setVisibility(View.GONE);
					holder.flagFrame.setVisibility(View.VISIBLE);
					holder.flagIndicator.setVisibility(View.VISIBLE);
				} else {
					holder.indicator.setVisibility(View.GONE);
					holder.flagFrame.setVisibility(View.GONE);
				}
			}

			// get the action the button should have
			setTypeIcon(contact, holder);

			// A new listener on each bind ties the button panel to this position's contact.
			holder.buttonPanel.setOnClickListener(new DialClickListener(this, contact));
			// clean up all icons.
			holder.indicationFrame.removeAllViews();
			holder.timeStamp.setVisibility(View.GONE);
			// The contact id stored as the frame's tag lets the async callbacks below drop results
			// that arrive after the row was rebound to another contact.
			holder.indicationFrame.setTag(Integer.valueOf(contact.getContactId()));
			// This adapter is passed as the callback and the holder as its cookie, which
			// onIdsLoaded checks before drawing.
			ContactsManager.getInstance().fetchContactsAsync(contact.getContactId(), this,false, holder);
		}
		return convertView;
	}

	/**
	 * The first match wins: phone, then email, then website, else the generic icon. For example, a
	 * contact with an email and a website but no phone gets the mail icon.
	 */
	private static void setTypeIcon(DTOContact contact, InviteViewHolder holder) {
		if (contact.hasPhone()) {
			holder.actionButton.setImageResource(DrawableResources.item_icon_phone);
		} else if (contact.hasEmail()) {
			holder.actionButton.setImageResource(DrawableResources.item_icon_mail);
		} else if (contact.hasWebsite()) {
			holder.actionButton.setImageResource(DrawableResources.item_icon_url);
		} else {
			holder.actionButton.setImageResource(DrawableResources.item_icon_more);
		}
	}

	@Override
	public final boolean hasStableIds() {
		return false;
	}

	@Override
	public final int getCount() {
		// Returns the cached count rather than contacts.getCount(), so the list view sees a new
		// size only after the code that changed a cursor has also notified.
		return itemCount;
	}

	// clears the autocomplete contacts in the background, then reloads the
	// suggestions cursor
	public final void notifyAutocomplete(final DTOContact[] suggestions) {
		DebugLog.logDebug(this, "CATCAT: NOTIFYAUTOCOMPLETE:  IN: " +" this: "+this);
		// Returns at once. The delete and requery run on a background thread under the adapter's
		// lock, and LoadCursorRunnable later installs the resulting cursor.
		AppManager.runInBackground(new NotifyAutocompleteRunnable(this,suggestions));
		DebugLog.logDebug(this, "CATCAT: NOTIFYAUTOCOMPLETE: OUT: " +" this: "+this);
		
	}

	// inserts the given suggestions and reloads the list
	public final synchronized void addResults(final DTOContact[] suggestions) {
		 DebugLog.logDebug(this, "CATCAT: ONADDRESULTS:  IN:"+suggestions.length + "  this: "+this);
		// The method holds the adapter's lock, the same one NotifyAutocompleteRunnable takes
		// around its delete and query, so an insert cannot fall between those two steps.
		ContactsManager.getInstance().insertAutocompleteContacts(suggestions);
		// refiltering will re-display the local results
		DebugLog.logDebug(this, "CATCAT: ONADDRESULTS:  PREFILTER:"+suggestions.length  + "  this: "+this);
		// NewSuggestionsRunnable refilters with the pending target on the UI thread, so that the
		// local rows match the current input without this thread swapping the list's cursors.
		DebugLog.logDebug(this, "CATCAT: ONADDRESULTS: POSTFILTER:"+suggestions.length  + "  this: "+this);
		// The cursor is queried on this thread after the insert, so it already holds the new
		// suggestions. Only installing it is posted.
		Cursor cn = contacts.querySuggestionsCursor();
		AppManager.post(new NewSuggestionsRunnable(this,cn));
		DebugLog.logDebug(this, "CATCAT: ONADDRESULTS: OUT:"+suggestions.length  + "  this: "+this);
	}

	// clears the autocomplete contacts and reloads the list, so calls added to the recents show
	public final void clear() {
		// With null suggestions, LoadCursorRunnable only installs the requeried suggestions cursor
		// and adds nothing.
		notifyAutocomplete(null);
		refreshFilter();
	}

	public final void refreshFilter() {
		// android.widget.Filter runs MainScreenFilter.performFiltering on a worker thread and
		// publishResults on the UI thread, so the local rows update after this call returns.
		filter.filter(UIManager.getInstance().getPendingTarget());
	}

	@Override
	public final long getItemId(int i) {
		// Ids are simply positions, in line with hasStableIds returning false.
		return i;
	}

	// ignores null observers
	@Override
	public final void unregisterDataSetObserver(DataSetObserver observer) {
		if (observer != null) {
			super.unregisterDataSetObserver(observer);
		}
	}

	@Override
	public final void notifyDataSetChanged() {
		DebugLog.logDebug(this, "CATCAT: NOTIFYDATASETCHANGED:  IN: " +" this: "+this);
		super.notifyDataSetChanged();
		DebugLog.logDebug(this, "CATCAT: NOTIFYDATASETCHANGED: OUT: " +" this: "+this);
	}

	@Override
	public final Object getItem(int i) {
		return contacts.getContactAt(i);
	}

	/**
	 * Field initializers run before the constructor body, so this runs before context and inflater
	 * are set. MainScreenFilter's constructor only stores the adapter, so those fields are not
	 * read yet.
	 */
	private Filter filter = new MainScreenFilter(this);

	// adapter specific code
	@Override
	public final Filter getFilter() {
		return filter;
	}

	public final void close() {
		// Releases the list that the filter and the runnables also read, so close belongs at the
		// end of the adapter's use.
		contacts.close();
	}

	// ////////////////////////////////////////////////////////////////////////////
	// implemented callback methods
	// ////////////////////////////////////////////////////////////////////////////
	@Override
	public final void onContactAction(String number, DTOContact contact, Object cookie) {
		// The number arrives after the row was bound. The contact object always receives it, but
		// the icon is redrawn only if the holder's frame tag still holds this contact's id.
		if (cookie != null) {
			if (cookie instanceof InviteViewHolder) {
				contact.setTel(number);
				InviteViewHolder holder = (InviteViewHolder) cookie;
				Object tag = holder.indicationFrame.getTag();
				if (tag instanceof Integer && ((Integer) tag).intValue() == contact.getContactId()) {
					setTypeIcon(contact, holder);
				}
			}
		}
	}

	@Override
	public final void onIdsLoaded(final int[] drawableIds, final Object cookie, final int contactId, final long timestamp) {
		if (cookie != null) {
			if (cookie instanceof InviteViewHolder) {
				// Null or empty ids leave the row as getView left it, with the icon frame cleared
				// and the timestamp hidden.
				if (drawableIds != null && drawableIds.length > 0) {
					InviteViewHolder holder = (InviteViewHolder) cookie;
					if (holder.indicationFrame.getTag() != null && holder.indicationFrame.getTag() instanceof Integer) {
						// Results for a contact that the recycled row no longer shows are dropped
						// here.
						if (((Integer) holder.indicationFrame.getTag()).intValue() == contactId) {
							// we have ids
							// discard all old views
							holder.indicationFrame.removeAllViews();
							for (int i = 0; i < drawableIds.length; i++) {
								final ImageView icon = new ImageView(this.context);
								icon.setBackgroundResource(drawableIds[i]);
								icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
								LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
								// LayoutParams margins are in pixels, so this 6 does not scale
								// with screen density.
								lp.rightMargin = 6;
								holder.indicationFrame.addView(icon, lp);
							}
							// A timestamp of -1 or below means there is no time to show. Otherwise
							// the row shows RelativeDateFormatter's relative time.
							if (timestamp > -1) {
								String t = (String) RelativeDateFormatter.format(new Date(timestamp), RelativeDateFormatter.FORMAT_TIME_IF_EMPTY);
								holder.timeStamp.setText(t);
								holder.timeStamp.setVisibility(View.VISIBLE);
							}
						}
					}
				}
			}
		}
	}
}
