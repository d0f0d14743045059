/*
 * Lets a user reclaim a call name by entering the name and a token and sending both to the server.
 * onCreate labels the screen from StringCache and attaches listener objects built around this
 * activity to the go button and password field. submitReclaim shows a progress dialog and calls
 * ApiClient.remoteReclaim with the current field text. onSuccess and onFailure each forward an
 * ACTION_RECLAIM analytics event and dismiss progress; only success passes the data on to
 * handleReclaimResponse. A ProfileData whose title is "0" opens SignUpActivity with request code
 * 999, and a return carrying that code closes this screen.
 */
package com.lanleto.ui.screens;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleto.AnimResources;
import com.lanleto.DTO.KeyValue;
import com.lanleto.DTO.ProfileData;
import com.lanleto.Layout;
import com.lanleto.ViewIds;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.network.ApiClient;
import com.lanleto.network.ResponseListener;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.abs.ManagedActivity;

import java.util.Iterator;

public class ReclaimActivity extends ManagedActivity implements ResponseListener
{
  private Button goButton = null;
  EditText passwordField = null;
  EditText cnameField = null;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    if (isFinishing())
    {
      return;
    }

    setContentView(Layout.reclaim_layout);

    UIManager.getInstance().setCurrentActivity(this);

    passwordField = (EditText) findViewById(ViewIds.password_filed);
    cnameField = (EditText) findViewById(ViewIds.cname_filed);
    goButton = (Button) findViewById(ViewIds.go_button);
    goButton.setText(StringCache.get(StringKey.GO));

    TextView tv = (TextView) findViewById(ViewIds.title);
    tv.setText(StringCache.get(StringKey.RECLAIM_CALL_NAME));

    tv = (TextView) findViewById(ViewIds.choose_free_text);
    tv.setText(StringCache.get(StringKey.SIGNIN_RECLAIM));

    tv = (TextView) findViewById(ViewIds.explanation_text);
    tv.setText(StringCache.get(StringKey.RECLAIM_EXPLANATION));

    tv = (TextView) findViewById(ViewIds.cname);
    tv.setText(StringCache.get(StringKey.CNAME));

    // The same id as cnameField, so this sets the hint on that field; the token field below is
    // handled the same way.
    EditText et = (EditText) findViewById(ViewIds.cname_filed);
    et.setHint(StringCache.get(StringKey.CNAME));

    tv = (TextView) findViewById(ViewIds.password);
    tv.setText(StringCache.get(StringKey.TOKEN));

    et = (EditText) findViewById(ViewIds.password_filed);
    et.setHint(StringCache.get(StringKey.TOKEN));

    this.goButton.setOnClickListener(new ReclaimSubmitClickListener(this));
    this.passwordField.setOnEditorActionListener(new ReclaimEditorActionListener(this));
  }

  // Shows the progress dialog and sends the reclaim request with the entered password and call name
  static void submitReclaim(ReclaimActivity activity)
  {
    UIManager.getInstance().runAsync(activity, StringCache.get(StringKey.LOADING), StringCache.get(StringKey.PDTEXT));
    // Text is read at submit time, so empty fields are sent as empty strings; the reply arrives in
    // onSuccess or onFailure.
    ApiClient.getInstance().remoteReclaim(activity, activity.passwordField.getText().toString(), activity.cnameField.getText().toString());
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    UIManager.getInstance().setCurrentActivity(this);
    // 999 is the code used to open SignUpActivity, so any result it returns, whether OK or
    // cancelled, closes this screen as well.
    if (requestCode == 999)
    {
      finish();
    }
  }

  private void handleReclaimResponse(ProfileData profileData)
  {
    UIManager.getInstance().dismissProgress();
    if (profileData != null)
    {
      // A title of "0" means the reclaim was accepted: the whole ProfileData goes to
      // SignUpActivity as the "TOKEN" extra.
      if ("0".equals(profileData.getTitle()))
      {
        final Intent intent = new Intent(ReclaimActivity.this, SignUpActivity.class);
        intent.putExtra("TOKEN", profileData);
        startActivityForResult(intent, 999);
        overridePendingTransition(AnimResources.anim_enter, AnimResources.anim_leave);

      } else
      {
        String tmp = "error code: " + profileData.getTitle() + "\n";
        if (profileData.getAttributes() != null)
        {
          Iterator<KeyValue> it = profileData.getAttributes().iterator();
          while (it.hasNext())
          {
            KeyValue att = it.next();
            tmp = tmp + att.getKey() + ": " + att.getValue() + "\n";
          }
        }
        Toast.makeText(this, StringCache.get(StringKey.WRONG_TOKEN), Toast.LENGTH_LONG).show();

      }

    } else
    {
      Toast.makeText(this, "Communication Error. Please try again", Toast.LENGTH_LONG).show();

    }

  }

  @Override
  public final void onSuccess(NetworkResponse<?> response, int requestCode)
  {
    DebugLog.logInfo("", "Reclaim activity - net response OK");

    final AnalyticEvent event = new AnalyticEvent();
    event.setEventType(AnalyticEventEnum.ACTION_RECLAIM);
    event.putData("SUCCESS", "True");
    event.putData("SERVER_RESPONSE_CODE", "HTTP OK");
    // The elapsed time recorded is the analytics session duration at the moment of the reply, not
    // the request's own duration.
    event.putData("TIME_ELAPSED", "" + AnalyticsManager.getInstance().getSessionDuration());

    AnalyticsManager.getInstance().forward(event);

    UIManager.getInstance().dismissProgress();
    // The cast assumes the payload is a ProfileData; any other type throws ClassCastException
    // here.
    handleReclaimResponse((ProfileData) response.getData());
  }

  @Override
  public final void onFailure(NetworkResponse<?> response, int requestCode)
  {
    DebugLog.logError("", "Reclaim activity - net response NOT OK");

    final AnalyticEvent event = new AnalyticEvent();
    event.setEventType(AnalyticEventEnum.ACTION_RECLAIM);

    event.putData("SUCCESS", "False");
    event.putData("SERVER_RESPONSE_CODE", "HTTP Not OK");
    event.putData("TIME_ELAPSED", "" + AnalyticsManager.getInstance().getSessionDuration());

    AnalyticsManager.getInstance().forward(event);

    UIManager.getInstance().dismissProgress();
    // Failures never reach handleReclaimResponse and only show the localized COMM_ERR message.
    Toast.makeText(ReclaimActivity.this, StringCache.get(StringKey.COMM_ERR), Toast.LENGTH_LONG).show();
  }

}
