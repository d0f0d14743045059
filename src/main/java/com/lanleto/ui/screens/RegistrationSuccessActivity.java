/*
 * Final registration screen: on creation it tags the device for notifications, sends a SIGNIN
 * event and takes any Facebook details out of the launch intent. The continue button either shares
 * the app, when the share box is checked, or starts UserDetailsActivity with those details and
 * request code 999. Returning with 999 finishes this screen, and results with 3177 are forwarded
 * to the data store. Back presses are ignored.
 */
package com.lanleto.ui.screens;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanleto.AnimResources;
import com.lanleto.DTO.FacebookUserDetailsResponseItem;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.notifications.NotificationController;
import com.lanleto.notifications.NotificationType;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.abs.ManagedActivity;

public class RegistrationSuccessActivity extends ManagedActivity implements View.OnClickListener
{

  private TextView messageView = null;
  private RelativeLayout continueButton = null;
  private Intent nextIntent;
  private CheckBox shareCheckBox = null;
  private FacebookUserDetailsResponseItem facebookUserDetails;
  /**
   * One key both reads the incoming extra and passes it on to UserDetailsActivity.
   */
  private final String facebookInfoKey = "FACEBOOK_INFORMATION_AVAILABLE";

  @Override
  public void onCreate(Bundle savedInstanceState)
  {

    super.onCreate(savedInstanceState);
    if (isFinishing())
    {
      return;
    }
    setContentView(Layout.registration_successfull);

    UIManager.getInstance().setCurrentActivity(this);

    // No guard is used, so every creation that is not finishing adds the tags and sends SIGNIN
    // again.
    NotificationController.getInstance().addTag("logged");
    NotificationController.getInstance().addTag(NotificationController.DEFAULT_EVENT);
    NotificationController.getInstance().sendEvent(NotificationType.SIGNIN);

    // Check for available facebook information
    facebookUserDetails = (FacebookUserDetailsResponseItem) super.getIntent().getSerializableExtra(facebookInfoKey);
    // The extra is removed after reading, so the launching intent no longer holds it.
    super.getIntent().removeExtra(facebookInfoKey);

    messageView = (TextView) findViewById(ViewIds.message);
    shareCheckBox = (CheckBox) findViewById(ViewIds.share_checkbox);
    continueButton = (RelativeLayout) findViewById(ViewIds.continue_button);

    TextView tv = (TextView) findViewById(ViewIds.congrats);
    tv.setText(StringCache.get(StringKey.CONGRATS));

    this.messageView.setText(StringCache.get(StringKey.REG_SUCCESS_MESSAGE));

    tv = (TextView) findViewById(ViewIds.sign_in_button_text);
    tv.setText(StringCache.get(StringKey.CONTINUEE));

    tv = (TextView) findViewById(ViewIds.share_text);
    tv.setText(StringCache.get(StringKey.SHAREBYFACEBOOK));

    this.continueButton.setOnClickListener(this);
  }

  @Override
  public void onClick(View view)
  {

    if (view.equals(this.continueButton))
    {
      // Rebuilt on each click, and the Facebook extra is added only when the launch intent carried
      // one.
      nextIntent = new Intent(RegistrationSuccessActivity.this, UserDetailsActivity.class);

      if (facebookUserDetails != null)
      {
        nextIntent.putExtra(facebookInfoKey, facebookUserDetails);
      }

      // When sharing is chosen, this click does not start UserDetailsActivity.
      if (shareCheckBox.isChecked())
        UIManager.getInstance().shareApp(13);
      else
      {
        startActivityForResult(nextIntent, 999);
        overridePendingTransition(AnimResources.anim_alpha2, AnimResources.anim_alpha);
      }
    }
  }

  /**
   * Left empty so back does nothing; the continue button is the only way forward.
   */
  @Override
  public void onBackPressed()
  {

  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    DebugLog.logError("REG ONACTIRES", String.valueOf(requestCode));
    // 999 is the code used for UserDetailsActivity, so its return in any form closes this screen.
    if (requestCode == 999)
    {
      finish();
    } else if (requestCode == 3177)
    {
      // Results with code 3177 are passed to the data store unchanged, with their result code and
      // data.
      UIManager.getInstance().getDataStore().handleActivityResult(requestCode, resultCode, data);
    }
  }

}
