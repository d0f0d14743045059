/*
 * Shows a share menu whose rows start a share through UIManager, open a QR picture screen, or open
 * a contact picker for reserving. onCreate decides whether the reserve row is shown by matching
 * the stored cnamespace against UIManager's global deployment list. onClick checks the same
 * reserveEnabled flag again before acting. The activity registers with UIManager on create and
 * resume and passes request code 3177 results to UIManager's data store.
 */
package com.lanleto.ui.screens;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleto.AnimResources;
import com.lanleto.DTO.DTOGlobal;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.social.SocialAuthorizingActivity;
import com.lanleto.ui.UIManager;

import java.util.ArrayList;

public class ShareActivity extends SocialAuthorizingActivity implements View.OnClickListener {

	private Button cancelButton = null;

	private RelativeLayout facebookLayout = null;
	private RelativeLayout mailLayout = null;
	private RelativeLayout smsLayout = null;
	private RelativeLayout qrLayout = null;
	private RelativeLayout reserveLayout = null;
	/**
	 * Starts as true; onCreate may change it from the matching deployment, and onClick reads it
	 * again.
	 */
	private Boolean reserveEnabled = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// All setup is skipped when the activity is already finishing after super.onCreate, which
		// leaves the view fields null.
		if(!isFinishing())
		{
			
			this.setContentView(Layout.share_layout);

			UIManager.getInstance().setCurrentActivity(this);

			// Reserve stays available unless the current deployment disables it
			ArrayList<DTOGlobal> globalList = UIManager.getInstance().getGlobalList();
			// A null list leaves reserve enabled. Deployment ids are matched to the stored
			// cnamespace ignoring case, and the loop does not stop at a match, so if several
			// match, the last one decides.
			if (globalList != null) {
				for (DTOGlobal deploymentDTO : globalList) {
					if (deploymentDTO.getDeploymentId().equalsIgnoreCase(UIManager.getInstance().getStoredCnamespace())) {
						reserveEnabled = (deploymentDTO.isReserveActive());
					}
				}
			}
			cancelButton = (Button) this.findViewById(ViewIds.cancel_button);
			facebookLayout = (RelativeLayout) this.findViewById(ViewIds.fb_layout);
			mailLayout = (RelativeLayout) this.findViewById(ViewIds.mail_layout);
			smsLayout = (RelativeLayout) this.findViewById(ViewIds.sms_layout);
			qrLayout = (RelativeLayout) this.findViewById(ViewIds.qr_layout);
			reserveLayout = (RelativeLayout) this.findViewById(ViewIds.reserve_layout);

			// The row is shown only when reserve is enabled and auto update is on; users who are
			// not logged in see it greyed out but can still click it. INVISIBLE keeps the row's
			// space in the layout.
			if (reserveEnabled && UIManager.getInstance().isAutoUpdate()) {
				if (!UIManager.getInstance().isLoggedIn()) {
					((TextView) findViewById(ViewIds.reserve)).setTextColor(Color.GRAY);
				}
			} else {
				reserveLayout.setVisibility(RelativeLayout.INVISIBLE);
			}

			cancelButton.setText(StringCache.get(StringKey.CANCEL));
			((TextView) findViewById(ViewIds.title)).setText(StringCache.get(StringKey.SHARECATEGORY));
			((TextView) findViewById(ViewIds.facebook)).setText(StringCache.get(StringKey.SHAREBYFACEBOOK));
			((TextView) findViewById(ViewIds.mail)).setText(StringCache.get(StringKey.SHAREBYMAIL));
			((TextView) findViewById(ViewIds.sms)).setText(StringCache.get(StringKey.SHAREBYSMS));
			((TextView) findViewById(ViewIds.qr)).setText(StringCache.get(StringKey.SHAREBARCODE));
			((TextView) findViewById(ViewIds.reserve)).setText(StringCache.get(StringKey.RESERVECALLNAME));

			cancelButton.setOnClickListener(this);
			facebookLayout.setOnClickListener(this);
			mailLayout.setOnClickListener(this);
			smsLayout.setOnClickListener(this);
			qrLayout.setOnClickListener(this);
			reserveLayout.setOnClickListener(this);
		}
		
	}

	@Override
	protected void onResume() {
		super.onResume();

		UIManager.getInstance().setCurrentActivity(this);
	}

	@Override
	protected void onPause() {

		// The exit transition is set here, before super.onPause, so leaving this screen uses the
		// slide-right animations.
		overridePendingTransition(AnimResources.slide_in_right_exit, AnimResources.slide_out_right_exit);

		super.onPause();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 3177) {
			UIManager.getInstance().getDataStore().handleActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View view) {

		if (view.equals(cancelButton))
			finish();
		else if (view.equals(facebookLayout)) {
			// The Facebook, mail and SMS rows pass 12, 2 and 1 to shareApp.
			UIManager.getInstance().shareApp(12);
		} else if (view.equals(mailLayout)) {
			UIManager.getInstance().shareApp(2);

		} else if (view.equals(smsLayout)) {
			UIManager.getInstance().shareApp(1);

		} else if (view.equals(qrLayout)) {
			
			// The QR row records an ACTION_SHARE analytics event with SOCIAL_ACTION set to QR
			// before it opens the picture screen.
			AnalyticEvent e = new AnalyticEvent();
			
			e.setEventType(AnalyticEventEnum.ACTION_SHARE);
			e.putData("SOCIAL_ACTION", "QR");

			AnalyticsManager.getInstance().forward(e);
			
			startActivity(new Intent(this, PictureViewActivity.class));
		} else if (view.equals(reserveLayout)) {
			// A disabled reserve row only logs the click. When it is enabled, signed-in users
			// reach the contact picker and others get a long toast asking them to sign in.
			if (reserveEnabled) {
				if (UIManager.getInstance().isLoggedIn())
					startActivity(new Intent(this, PickContactsActivity.class));
				else {
					Toast.makeText(this, StringCache.get(StringKey.PLEASE_SIGN_IN), Toast.LENGTH_LONG).show();
				}
			} else
				DebugLog.logDebug(this.getClass().getName(), "Clicked on a disabled reserve button (gcn disabled reserve)");
		}
	}

}
