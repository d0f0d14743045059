package com.lanleto.ui.screens;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Activity that takes the last path segment of the incoming intent's data as a phone number and opens the dialer with
 * it, so the user places the call.
 */
public class SearchProviderHandler extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Uri data = getIntent().getData();
		String phoneNumber = null;
		if (data != null && data.getLastPathSegment() != null) {
			phoneNumber = data.getLastPathSegment();
		}
		// A missing or empty last path segment dials nothing.
		if (phoneNumber != null && !phoneNumber.equals("")) {
			Intent phoneIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
			startActivity(phoneIntent);
		}

		// Finishes in every case, so this activity never stays on screen.
		finish();
	}
}
