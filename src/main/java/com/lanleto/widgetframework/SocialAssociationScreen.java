/*
 * Lists the current missed-call contact's identity once for each social network. It builds a white
 * vertical layout in code and adds one IdentityListWidget per SocialNetworkEnum value, each with
 * the widgetHeight dimension as its height.
 */
package com.lanleto.widgetframework;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.lanleto.DimenResources;
import com.lanleto.logic.notify.MissedCallNotifier;
import com.lanleto.social.SocialAuthorizingActivity;
import com.lanleto.social.SocialContact;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.widgetframework.widgets.IdentityListWidget;

public class SocialAssociationScreen extends SocialAuthorizingActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);

        // Taken from the notifier rather than the intent, so the screen shows whatever contact the
        // notifier currently holds.
        SocialContact identity = MissedCallNotifier.getInstance().getCurrentContact();

		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		mainLayout.setBackgroundColor(Color.WHITE);
		this.setContentView(mainLayout);

		IdentityListWidget temp = null;
		
		// one widget per social network
		for(SocialNetworkEnum network: SocialNetworkEnum.values()) {
			temp = new IdentityListWidget(this, identity);
			temp.setNetwork(network);
			// The width wraps its content; the height dimension in pixels is truncated to an int.
			mainLayout.addView(
					temp.getView(), 
					LinearLayout.LayoutParams.WRAP_CONTENT, 
					(int) this.getResources().getDimension(DimenResources.widgetHeight));
		}
	}
}
