/*
 * Wraps the four incoming-call controller buttons found under a root view, sets each button's text
 * from StringCache keys and lets a caller attach one shared click listener. show and hide change
 * only the root view's visibility, so the buttons keep their own state. The getters return the
 * buttons, which a shared listener can compare against the clicked view.
 */
package com.lanleto.widgetframework;

import android.view.View;
import android.widget.Button;

import com.lanleto.ViewIds;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;

public final class IncomingCallButtons
{
  private Button answerButton = null;
  private Button smsLaterButton = null;
  private Button remindMeButton = null;
  private Button declineButton = null;

  private View rootView = null;
  
  
  
  /**
   * Each lookup expects its id under rootView, and the texts are set once here and never
   * refreshed.
   */
  public IncomingCallButtons(View rootView)
  {
    answerButton = (Button)rootView.findViewById(ViewIds.controllerAnswerButton);
    smsLaterButton = (Button)rootView.findViewById(ViewIds.controllerSmsLaterButton);
    remindMeButton = (Button)rootView.findViewById(ViewIds.controllerRemindMeButton);
    declineButton = (Button)rootView.findViewById(ViewIds.controllerDeclineButton);

    answerButton.setText(StringCache.get(StringKey.Social_CID_Answer));
    smsLaterButton.setText(StringCache.get(StringKey.Social_CID_SMSLater));
    remindMeButton.setText(StringCache.get(StringKey.Social_CID_RemindMe));
    declineButton.setText(StringCache.get(StringKey.Social_CID_Decline));
    
    this.rootView = rootView;
  }
  
  
  
  /**
   * The same listener receives clicks from all four buttons.
   */
  public final void setClickListener(View.OnClickListener listener)
  {
    answerButton.setOnClickListener(listener);
    smsLaterButton.setOnClickListener(listener);
    remindMeButton.setOnClickListener(listener);
    declineButton.setOnClickListener(listener);
  }
  
  
  
  public final void hide()
  {
    rootView.setVisibility(View.GONE);
  }



  /**
   * @return the answerButton
   */
  public final Button getAnswerButton()
  {
    return answerButton;
  }



  /**
   * @return the smsLaterButton
   */
  public final Button getSmsLaterButton()
  {
    return smsLaterButton;
  }



  /**
   * @return the remindMeButton
   */
  public final Button getRemindMeButton()
  {
    return remindMeButton;
  }



  /**
   * @return the declineButton
   */
  public final Button getDeclineButton()
  {
    return declineButton;
  }



  public final void show()
  {
    rootView.setVisibility(View.VISIBLE);
  }
}
