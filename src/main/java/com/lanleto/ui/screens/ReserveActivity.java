/*
 * Reserves the contacts passed in the launching intent, with a server captcha guarding each
 * attempt. onCreate wraps each DTOContact in a ContactRecord and binds the records to a
 * ReserveAdapter. When a provisioning server is known for the selected deployment, it loads a
 * captcha image through ImageLoader with the activity's handler. submitReservation copies edited
 * names from the visible rows, checks that they are distinct and sends the captcha text and
 * records through ApiClient. handleReserveResponse marks each record from the per-name sections of
 * the reply, then either fetches a new captcha after any error or enables the finish button and
 * sets the result code.
 */
package com.lanleto.ui.screens;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.common.base.MoreObjects;
import com.lanleto.DTO.ContactRecord;
import com.lanleto.DTO.DTOContact;
import com.lanleto.DTO.DTOGlobal;
import com.lanleto.DTO.DataSection;
import com.lanleto.DTO.DataSectionList;
import com.lanleto.DTO.KeyValue;
import com.lanleto.DrawableResources;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.net.ImageLoader;
import com.lanleto.network.ApiClient;
import com.lanleto.network.ResponseListener;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.notifications.NotificationController;
import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.abs.ManagedActivity;
import com.lanleto.ui.adapters.ReserveAdapter;
import com.lanleto.ui.popup.ActionItem;
import com.lanleto.ui.popup.ActionMenu;
import com.lanleto.util.HashUtil;

import java.util.ArrayList;

/**
 * Acts as its own ResponseListener for the remote reserve call, so onSuccess and onFailure below
 * receive its outcome.
 */
public class ReserveActivity extends ManagedActivity implements ResponseListener {
	/**
	 * Result code set on the activity only when a response has no errors, just before the finish
	 * button is enabled.
	 */
	protected final int reserveResultCode = 9867;
	ListView contactList = null;
	/**
	 * Request id passed with every captcha image load through the handler.
	 */
	protected int requestId = 123;
	protected int maxRetries = 12;
	private Button	goButton	= null;
	ImageView		captchaImage	= null;
	ProgressBar		progressBar		= null;
	EditText		captchaField	= null;
	private Button	finishButton	= null;
	private ActionItem dialogMessage = null;
	private ActionMenu dialog = null;
	/**
	 * Replaced by a fresh adapter over the same contacts list after each response.
	 */
	private ReserveAdapter contactAdapter;
	/**
	 * Base URL for captcha requests; stays null until onCreate finds the selected deployment, and
	 * requestCaptcha concatenates it as is.
	 */
	private String provisioningServer;

	/**
	 * One record per contact received in the intent, in that order; row positions and response
	 * matching both index into this list.
	 */
	ArrayList<ContactRecord> contacts = new ArrayList<ContactRecord>();


	/**
	 * Passed to ImageLoader.loadAsync as the target of every captcha image load.
	 */
	private Handler		handler			= new ReserveMessageHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Skips all setup if the activity is already finishing.
		if (!isFinishing()) {
			setContentView(Layout.reserve_layout);

			UIManager.getInstance().setCurrentActivity(this);

			ArrayList<DTOContact> receivedContactList = (ArrayList<DTOContact>) getIntent()
					.getSerializableExtra("CONTACTS");
			// Count starts at 0 for every record; handleReserveResponse later sets 1 or 2.
			for (DTOContact contact : receivedContactList) {
				ContactRecord record = new ContactRecord();
				record.setContact(contact);
				record.setCount(0);
				contacts.add(record);
			}
			// The contacts have been copied into records, so the serialized list is dropped from
			// the intent.
			getIntent().removeExtra("CONTACTS");


			captchaField = (EditText) this.findViewById(ViewIds.captcha_filed);
			captchaImage = (ImageView) this.findViewById(ViewIds.captcha);
			progressBar = (ProgressBar) this.findViewById(ViewIds.progress_bar);
			goButton = (Button) this.findViewById(ViewIds.go_button);
			finishButton = (Button) this.findViewById(ViewIds.finish_button);
			contactList = (ListView) this.findViewById(ViewIds.ListView1);
			contactAdapter = new ReserveAdapter(this, contacts);
			contactList.setAdapter(contactAdapter);

			// Finish stays disabled until a response comes back with no errors.
			finishButton.setEnabled(false);

			RelativeLayout Layout = (RelativeLayout) this.findViewById(ViewIds.SearchLayout);
			Layout.bringToFront();
			Layout.setVisibility(RelativeLayout.VISIBLE);

			// Load the global list if it is not available yet
			if (UIManager.getInstance().getGlobalList() == null || UIManager.getInstance().getGlobalList() == null
					|| UIManager.getInstance().getGlobalList().isEmpty()) {
				UIManager.getInstance().refreshGlobalNetwork();
			}

			// The selected deployment is looked up only when the list exists and its first entry
			// has a non-empty provisioning server; otherwise no captcha is requested here.
			if (UIManager.getInstance().getGlobalList() != null && !UIManager.getInstance().getGlobalList().isEmpty()
					&& UIManager.getInstance().getGlobalList().get(0).getProvisioningServer() != null
					&& !("").equals(UIManager.getInstance().getGlobalList().get(0).getProvisioningServer())) {
				for (DTOGlobal global : UIManager.getInstance().getGlobalList()) {
					if (global.getDeploymentId().equals(UIManager.getInstance().getSelectedDeployment())) {
						// A stored PROVISIONING_SERVER setting takes precedence, with the
						// deployment's own server as the default, and a captcha is requested for
						// each matching entry.
						provisioningServer = UIManager.getInstance().getStringSetting(
								"PROVISIONING_SERVER", global.getProvisioningServer());

						requestCaptcha();
					}
				}
			}

			goButton.setOnClickListener(new ReserveSubmitClickListener(this));
			captchaField.setOnEditorActionListener(new ReserveEditorActionListener(this));
			finishButton.setOnClickListener(new ReserveFinishClickListener(this));

			goButton.setText(StringCache.get(StringKey.GO));
			finishButton.setText(StringCache.get(StringKey.DONE));
			((TextView) findViewById(ViewIds.title)).setText(StringCache.get(StringKey.SHARECATEGORY));
			captchaField.setHint(StringCache.get(StringKey.CAPTCHA));
		}

	}

	// Copies the edited names from the list rows into the records, then submits the reservation
	static void submitReservation(ReserveActivity activity) {
		// Child row i is paired with the record at the first visible position plus i, and only rows
		// that currently exist as child views are read.
		for (int i = 0; i < activity.contactList.getChildCount(); i++) {
			// Example: with rows for positions 5 to 7 on screen, child 0 maps to record 5; records
			// whose rows are scrolled off keep the name they already hold.
			int position = activity.contactList.getFirstVisiblePosition() + i;
			activity.contacts.get(position).getContact().setName(
					((EditText) activity.contactList.getChildAt(i).findViewById(ViewIds.name)).getText().toString());
			DebugLog.logError("name" + position, activity.contacts.get(position).getContact().getName());
		}
		// The uniqueness check runs first and an empty list passes it, so an empty selection
		// reaches the toast below.
		if (activity.hasUniqueNames()) {
			if (activity.contacts.isEmpty()) {
				Toast.makeText(activity, StringCache.get(StringKey.SELECT_CONTACTS), Toast.LENGTH_LONG).show();
			} else {
				// Starts the loading state that the response callbacks end with dismissProgress.
				UIManager.getInstance().runAsync(activity, StringCache.get(StringKey.LOADING),
						StringCache.get(StringKey.PDTEXT));
				NotificationController.getInstance().addTag(NotificationController.EVENT_RESERVE);
				// Sends the typed captcha text with all records; the reply arrives in onSuccess or
				// onFailure.
				ApiClient.getInstance().remoteReserve(activity, activity.captchaField.getText().toString(),
						activity.contacts);
			}
		} else {
			Toast.makeText(activity, StringCache.get(StringKey.RESERVE_DUPLICATES), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Builds a message from the contact name plus one line per error item of the record at index,
	 * and shows it in a popup anchored to buttonView. Each key is tested by substring in a fixed
	 * order, so the first match wins. A key containing 900 also gives the name error, and a key
	 * matching nothing adds no line. A record with null items shows the general error instead.
	 */
	public final void showContactErrors(int index, View buttonView) {
		ContactRecord current = contacts.get(index);
		String errorMsg = current.getContact().getName() + "\n";
		if (current.getItems() != null) {
			for (KeyValue record : current.getItems()) {
				if (record.getKey().contains("cname")) {
					errorMsg += StringCache.get(StringKey.WRONG_CNAME) + "\n";
				} else if (record.getKey().contains("phone")) {
					errorMsg += StringCache.get(StringKey.WRONG_PHONE) + "\n";
				} else if (record.getKey().contains("email")) {
					errorMsg += StringCache.get(StringKey.WRONG_EMAIL) + "\n";
				} else if (record.getKey().contains("website")) {
					errorMsg += StringCache.get(StringKey.WRONG_WEBSITE) + "\n";
				} else if (record.getKey().contains("street")) {
					errorMsg += StringCache.get(StringKey.WRONG_STREET) + "\n";
				} else if (record.getKey().contains("logo")) {
					errorMsg += StringCache.get(StringKey.WRONG_LOGO) + "\n";
				} else if (record.getKey().contains("900")) {
					errorMsg += StringCache.get(StringKey.WRONG_CNAME) + "\n";
				}
			}
		} else {
			errorMsg += StringCache.get(StringKey.GENERAL_ERROR);
		}

		dialog = new ActionMenu(this);
		dialogMessage = new ActionItem();
		dialogMessage.setTitle(errorMsg);
		dialog.addItem(dialogMessage);
		dialog.setFullWidth();
		dialog.show(buttonView);
	}

	/**
	 * Compares every pair of names with case-sensitive equals, so the cost grows with the square
	 * of the list size. Example: the names Ann, Bob, Ann fail at i 0, j 2, while Ann and ann pass.
	 */
	final boolean hasUniqueNames() {
		for (int i = 0; i < this.contacts.size(); i++) {
			String currentString = this.contacts.get(i).getContact().getName();
			for (int j = (i + 1); j < this.contacts.size(); j++) {
				if (currentString.equals(this.contacts.get(j).getContact().getName())) {
					return false;
				}
			}
		}
		return true;
	}

	// And then we can request a new captcha image from the server
	private void requestCaptcha() {
		// The did parameter is the MD5 hash of the telephony device id, not the raw id.
		String requestURL = provisioningServer + "/services/generate_captcha" + "?"
				+ "did" + "="
				+ HashUtil.md5(((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).getDeviceId());

		ImageLoader.loadAsync(requestURL, handler, requestId);
	}

	/**
	 * Static entry point that lets other classes in the package hand a parsed response to the
	 * private handler.
	 */
	static void deliverReserveResponse(ReserveActivity activity, DataSectionList data) {
		activity.handleReserveResponse(data);
	}

	/**
	 * Each data section is matched to the first record with the same name; index equals the list
	 * size when none matches. A section with no entries, or with a single entry keyed 0, marks its
	 * record with count 2. A first entry valued wrong captcha, in any case, shows the captcha
	 * popup. Any other section stores its entries on the record with count 1.
	 */
	private void handleReserveResponse(DataSectionList data) {
		UIManager.getInstance().dismissProgress();

		// Hides the soft keyboard from whichever view has focus, if any.
		View view = this.getCurrentFocus();
		if (view != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			if (imm != null)
				imm.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
		}
		if (data == null) {
			Toast.makeText(this, "Communication Error. Please try again", Toast.LENGTH_LONG).show();
			return;
		}
		boolean ERROR = false;
		int count = 0;
		if (data.getSections() != null) {
			for (DataSection dataSection : data.getSections()) {
				int index = 0;
				for (ContactRecord contactRecord : contacts) {

					if (contactRecord.getContact().getName().equals(dataSection.getName())) {
						break;
					}
					index++;
				}
				if (dataSection.getEntries() == null || dataSection.getEntries().isEmpty()
						|| (dataSection.getEntries() != null && dataSection.getEntries().size() == 1 && "0"
								.equals(dataSection.getEntries().get(0).getKey()))) {
					// Success sections that match no record are skipped by this bound check.
					if (index < contacts.size()) {
						contacts.get(index).setItems(dataSection.getEntries());
						contacts.get(index).setCount(2);
					}
					DebugLog.logError("ToKen", "received");
				} else if ("wrong captcha".equals(dataSection.getEntries().get(0).getValue().toLowerCase())) {
					// A wrong captcha counts as an error too, so it lowers the success count sent
					// to analytics.
					dialog = new ActionMenu(this);
					dialogMessage = new ActionItem();
					dialogMessage.setTitle(StringCache.get(StringKey.WRONG_CAPTCHA));
					dialog.addItem(dialogMessage);
					dialog.setFullWidth();
					dialog.show(captchaField);
					ERROR = true;
					count++;
				} else {
					// A failing section that matches no record is attached to the last record.
					// Example: contacts Ann and Bob with a failing section named Zed give index 2,
					// reduced to 1, so Bob gets those entries.
					if (index == contacts.size())
						index = index - 1;
					contacts.get(index).setItems(dataSection.getEntries());
					contacts.get(index).setCount(1);
					ERROR = true;
					count++;

				}

			}

			// Setting a new adapter over the updated records makes the list rebuild its rows with
			// the new counts and items.
			contactAdapter = new ReserveAdapter(this, contacts);
			contactList.setAdapter(contactAdapter);
		}

		// A response with null sections leaves ERROR false and takes the success branch.
		if (ERROR) {
			logAnalytics(count);
			// Fetches a new captcha image before the user resubmits.
			requestCaptcha();
		}

		else {
			setResult(reserveResultCode);
			finishButton.setBackgroundResource(DrawableResources.next_button_background);
			finishButton.setTextColor(Color.WHITE);
			finishButton.setEnabled(true);
			goButton.setEnabled(false);
			logAnalytics(count);
		}

	}

	/**
	 * The success count is the number of records minus the sections counted as errors. Example: 3
	 * contacts and one failing section give RESERVE_COUNT 3 and RESERVE_SUCCESS_COUNT 2.
	 */
	private void logAnalytics(int numberOFReserveError) {
		AnalyticEvent analyticEvent = new AnalyticEvent();
		analyticEvent.setEventType(AnalyticEventEnum.ACTION_RESERVE);
		analyticEvent.putData("RESERVE_COUNT",
				MoreObjects.firstNonNull("" + contacts.size(), "0"));
		analyticEvent.putData("RESERVE_SUCCESS_COUNT", ""
				+ (contacts.size() - numberOFReserveError));

		long currentTime = AnalyticsManager.getInstance().getSessionDuration();
		analyticEvent.putData("TIME_ELAPSED", "" + currentTime);

		AnalyticsManager.getInstance().forward(analyticEvent);
	}

	@Override
	public final void onSuccess(NetworkResponse<?> response, int requestType) {
		DebugLog.logError("", "Reserve activity - net response OK");
		UIManager.getInstance().dismissProgress();
		// Casts the payload to DataSectionList; a null payload reaches the error toast in
		// handleReserveResponse.
		DataSectionList data = (DataSectionList) response.getData();
		handleReserveResponse(data);

	}

	@Override
	public final void onFailure(NetworkResponse<?> response, int requestType) {
		DebugLog.logError("", "Reserve activity - net response NOT OK");
		UIManager.getInstance().dismissProgress();
		Toast.makeText(this, StringCache.get(StringKey.COMM_ERR), Toast.LENGTH_LONG).show();
		// Loads a fresh captcha so the user can retry after the failure.
		requestCaptcha();

	}


}
