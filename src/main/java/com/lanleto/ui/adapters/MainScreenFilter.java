/*
 * Runs the main screen's text filter. performFiltering builds a fresh SelfManagedList from the
 * constraint and the adapter's displayNumbers setting. publishResults moves only its local and
 * contacts cursors into the adapter's list, leaving alone the suggestions cursor that the
 * autocomplete runnables manage.
 */
package com.lanleto.ui.adapters;

import android.widget.Filter;

import com.lanleto.logic.database.lists.SelfManagedList;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.util.AppManager;

final class MainScreenFilter extends Filter {
	final MainScreenAdapter adapter;

	MainScreenFilter(MainScreenAdapter adapter) {
		super();
		this.adapter = adapter;
	}

	@Override
	protected final void publishResults(CharSequence constraint, final FilterResults results) {
		adapter.contacts.setLocalCursor(((SelfManagedList) results.values).getLocalCursor());
		adapter.contacts.setContactsCursor(((SelfManagedList) results.values).getContactsCursor());
		// itemCount is set before notifying so the list reads the new size. The two counts below
		// only feed the debug line.
		adapter.itemCount = adapter.contacts.getCount();
		int justsuggestions = 0;
		if (((SelfManagedList) results.values).getContactsCursor() != null) {
			justsuggestions = AppManager.getCountSafe(((SelfManagedList) results.values).getContactsCursor());
		}
		int justlocal = 0;
		if (((SelfManagedList) results.values).getLocalCursor() != null) {
			justlocal = AppManager.getCountSafe(((SelfManagedList) results.values).getLocalCursor());
		}
		DebugLog.logDebug(this, "publishResults totclcount - " + adapter.itemCount + " justcontacts = " +(justsuggestions+justlocal));
		adapter.notifyDataSetChanged();
	}

	@Override
	protected final FilterResults performFiltering(CharSequence constraint) {
		final FilterResults results = new FilterResults();
		final SelfManagedList result = new SelfManagedList();
		result.setFilterText((String) constraint, adapter.displayNumbers);
		results.count = result.getCount();
		results.values = result;
		return results;
	}
}
