/*
 * Runs UI work posted to the UIManager, choosing the action by msg.arg1. The type of msg.obj
 * depends on arg1: a DialogMessage, a ContactList or DTOContact, an AlertDialog.Builder, or a
 * String. It builds alerts and progress dialogs on the UIManager's context and updates the
 * manager's progressDialog, progressShowing, pendingDeployment and pendingReload fields. Contact
 * results go to the current activity only when it is a MainActivity. Codes it does not test are
 * ignored.
 */
package com.lanleto.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanleto.DTO.BaseDTO;
import com.lanleto.DTO.ContactList;
import com.lanleto.DTO.DTOContact;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.ui.screens.MainActivity;

import java.util.ArrayList;

final class UiMessageHandler extends Handler {

	final UIManager owner;

	UiMessageHandler(UIManager owner) {
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg) {
		// Display a message with an OK button
		if (msg.arg1 == 0) {
			AlertDialog.Builder materialDialog = new AlertDialog.Builder(owner.getContext());
			final DialogMessage dialogMessage = (DialogMessage) msg.obj;
			TextView tv = new TextView(owner.getContext());
			tv.setPadding(20, 10, 20, 10);
			tv.setTextSize(18);
			LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			tv.setLayoutParams(lparams);
			tv.setText(dialogMessage.getMessage());
			tv.setGravity(Gravity.CENTER);
			materialDialog.setView(tv);
			materialDialog.setPositiveButton(
					StringCache.get(StringKey.OKDIALOG),
					dialogMessage
							.getListener());
			materialDialog.show();
		}
		// Pass the contacts to the main screen and switch to screen 3
		else if (msg.arg1 == 1) {
			if (owner.currentActivity instanceof MainActivity) {

				ArrayList<DTOContact> contacts = ((ContactList) msg.obj)
						.getContacts();

				((MainActivity) owner.currentActivity).setContacts(
						contacts);
				((MainActivity) owner.currentActivity).setUiState(
						3);

			}

		}
		// Handle autocomplete search results
		else if (msg.arg1 == 7) {
			DebugLog.logInfo("UIMANAGER", "AUTOCOMPLETE");
			if (owner.currentActivity instanceof MainActivity) {

				ArrayList<DTOContact> contacts = null;
				if (msg.obj instanceof ContactList)
					contacts = ((ContactList) msg.obj)
							.getContacts();
				else if (msg.obj instanceof DTOContact) {
					contacts = new ArrayList<DTOContact>();
					contacts.add((DTOContact) msg.obj);

				}
				if (contacts != null) {
					// Both ContactList and DTOContact are cast to BaseDTO here to read the search
					// text the results were produced for.
					String searchText = ((BaseDTO) msg.obj)
							.getSearchText();
					String lastSearchText = owner
							.getPendingTarget();
					// Results are shown only while their search text equals the pending target, so
					// replies to older keystrokes are dropped. For example, results for "jo" that
					// arrive after the user typed "joh" are logged and skipped. An empty stale
					// result set hides the autocomplete instead.
					if (lastSearchText.equals(searchText)) {
					UIManager.setSearchTags(
							contacts, searchText);

					// pendingReload only records that a first batch has been posted; both branches
					// post the results the same way.
					if (!owner.pendingReload) {

						((MainActivity) owner.currentActivity)
								.postSearchResults(contacts);
						owner.pendingReload = true;
					} else {

						((MainActivity) owner.currentActivity)
						.postSearchResults(contacts);

					}
					} else if (contacts.size() == 0) {
						((MainActivity) owner.currentActivity).setAutocompleteVisible(false);
					} else {
						DebugLog.logWarn("UIManager",
								"AUTOCOMPLETE- Scrapped results because of search term");
						DebugLog.logWarn("UIManager", "searchText: "
								+ searchText);
						DebugLog.logWarn("UIManager", "lastSearchText: "
								+ lastSearchText);
					}

					// Results are stored under their own search text whenever a pending target is
					// set, stale ones included.
					if (owner.getPendingTarget().length() > 0)
						owner.storeContacts(contacts,
								searchText);
				}

			}

		}
		// Show a dialog built by the sender
		else if (msg.arg1 == 3) {
			AlertDialog.Builder builder = (AlertDialog.Builder) msg.obj;
			builder.create().show();
		}
		// Display a short message
		else if (msg.arg1 == 6) {
			owner.showGlobalDialog(msg.arg2, (String) msg.obj);

		}
		// Display a cancellable progress dialog with the given message
		else if (msg.arg1 == 4) {
			DebugLog.logError("dialog",
					owner.getContext()
							.getClass().getSimpleName());
			// dismissProgress runs before progressDialog is overwritten, so the earlier dialog can
			// still be reached through the field.
			owner.dismissProgress();
			owner.progressDialog = new ProgressDialog(
					owner.getContext());
			owner.progressDialog.setTitle(StringCache.get(StringKey.PDTITLE));
			owner.progressDialog.setMessage((String) msg.obj);
			owner.progressDialog.setCancelable(true);
			owner.progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE,
					StringCache.get(StringKey.DIALOGCANCEL),
					new CancelClickListener2(this));
			owner.progressDialog.show();
		}
		// Display a non-cancellable loading dialog with the given message
		else if (msg.arg1 == 14) {
			owner.dismissProgress();
			owner.progressShowing = true;
			owner.progressDialog = new ProgressDialog(
					owner.getContext());
			owner.progressDialog.setTitle(StringCache
					.get(StringKey.LOADING));
			owner.progressDialog.setMessage((String) msg.obj);
			// The loading text is also kept in pendingDeployment. This dialog has no cancel button
			// and cannot be cancelled with back.
			owner.pendingDeployment = (String) msg.obj;
			owner.progressDialog
					.setCancelable(false);
			owner.progressDialog.show();
		}
		
		else if (msg.arg1 == 16) {
            // Code 16 carries no data; it only asks the app manager to check for an update.
            owner.getAppManager().checkForUpdate();
		}
	}
}
