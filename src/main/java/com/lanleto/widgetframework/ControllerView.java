/*
 * Wraps the in-call control panel. It looks up seven buttons, the DTMF input and the timer text
 * inside the given container, labels buttons from StringCache, and lets one click listener serve
 * all buttons. Speaker and mute keep their own on/off flags; each toggle flips its flag, swaps the
 * button's top icon and applies the new value through AudioManager. The expanded flag makes
 * showTimer reveal the panel the first time a timer value arrives. The package-visible
 * toneGenerator is only released here.
 */
package com.lanleto.widgetframework;

import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanleto.DrawableResources;
import com.lanleto.ViewIds;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.util.AppManager;

public final class ControllerView {
   private Button moreButton;
   private Button speakerButton;
   private Button addCallButton;
   private Button holdButton;
   private Button keyboardButton;
   private Button endCallButton;
   private Button muteButton;
   private EditText dtmfInput;
   private TextView timerText;
   ToneGenerator toneGenerator;
   private View rootView;
   private boolean expanded;
   private boolean speakerOn;
   private boolean muteOn;
   private boolean active;

   /**
    * The container must hold every id looked up below, or the setText calls throw
    * NullPointerException.
    */
   public ControllerView(View container) {
      this.moreButton = null;
      this.speakerButton = null;
      this.addCallButton = null;
      this.holdButton = null;
      this.keyboardButton = null;
      this.endCallButton = null;
      this.muteButton = null;
      this.dtmfInput = null;
      this.timerText = null;
      this.toneGenerator = null;
      this.rootView = null;
      this.expanded = false;
      this.speakerOn = false;
      this.muteOn = false;
      this.active = false;
      this.moreButton = (Button)container.findViewById(ViewIds.controllerInCallMore);
      this.speakerButton = (Button)container.findViewById(ViewIds.controllerInCallSpeaker);
      this.addCallButton = (Button)container.findViewById(ViewIds.controllerInCallAddCall);
      this.holdButton = (Button)container.findViewById(ViewIds.controllerInCallHold);
      this.keyboardButton = (Button)container.findViewById(ViewIds.controllerInCallKeyboard);
      this.endCallButton = (Button)container.findViewById(ViewIds.controllerInCallEndCall);
      this.muteButton = (Button)container.findViewById(ViewIds.controllerInCallMute);
      this.dtmfInput = (EditText)container.findViewById(ViewIds.controllerInCallInsertedDTMF);
      this.timerText = (TextView)container.findViewById(ViewIds.controllerInCallTimerText);
      this.moreButton.setText(StringCache.get(StringKey.Social_CID_More));
      this.speakerButton.setText(StringCache.get(StringKey.Social_CID_Speaker));
      this.holdButton.setText(StringCache.get(StringKey.Social_CID_hold));
      this.keyboardButton.setText(StringCache.get(StringKey.Social_CID_Keyboard));
      this.endCallButton.setText(StringCache.get(StringKey.Social_CID_End));
      this.muteButton.setText(StringCache.get(StringKey.Social_CID_Mute));
      this.rootView = container;
      this.dtmfInput.setOnKeyListener(new DtmfKeyListener(this));
   }

   /**
    * Stops and releases the generator, then clears the field so that a second call does nothing.
    */
   public final void releaseTone() {
      if (this.toneGenerator != null) {
         this.toneGenerator.stopTone();
         this.toneGenerator.release();
         this.toneGenerator = null;
      }

   }

   /**
    * One listener serves all seven buttons and tells them apart by the clicked view, as
    * CallControlListener does.
    */
   public final void setOnClickListeners(View.OnClickListener listener) {
      this.moreButton.setOnClickListener(listener);
      this.speakerButton.setOnClickListener(listener);
      this.addCallButton.setOnClickListener(listener);
      this.holdButton.setOnClickListener(listener);
      this.keyboardButton.setOnClickListener(listener);
      this.endCallButton.setOnClickListener(listener);
      this.muteButton.setOnClickListener(listener);
   }

   /**
    * Sets expanded so that later showTimer calls skip this step, and makes the timer text visible
    * together with the panel.
    */
   public final void show() {
      this.expanded = true;
      this.setTimerVisible(true);
      this.rootView.setVisibility(View.VISIBLE);
   }

   public final Button getMoreButton() {
      return this.moreButton;
   }

   public final Button getSpeakerButton() {
      return this.speakerButton;
   }

   public final Button getAddCallButton() {
      return this.addCallButton;
   }

   public final Button getHoldButton() {
      return this.holdButton;
   }

   public final Button getKeyboardButton() {
      return this.keyboardButton;
   }

   public final Button getEndCallButton() {
      return this.endCallButton;
   }

   public final Button getMuteButton() {
      return this.muteButton;
   }

   /**
    * The first call after construction shows the whole panel; later calls only update the text.
    * hide does not clear expanded, so a timer update after hide leaves the panel hidden.
    */
   public final void showTimer(String callTimer) {
      if (!this.expanded) {
         this.show();
      }

      this.timerText.setText(callTimer);
   }

   public final void hide() {
      this.rootView.setVisibility(View.GONE);
   }

   public final void showRoot() {
      this.rootView.setVisibility(View.VISIBLE);
   }

   /**
    * INVISIBLE, unlike GONE, keeps the timer's space in the layout, so neighbouring views do not
    * move.
    */
   public final void setTimerVisible(boolean visible) {
      if (!visible) {
         this.timerText.setVisibility(View.INVISIBLE);
      } else {
         this.timerText.setVisibility(View.VISIBLE);
      }

   }

   /**
    * The flag starts false, so the first click turns the speaker on. The flag lives only here and
    * is not read back from AudioManager.
    */
   public final void toggleSpeaker() {
      this.speakerOn = !this.speakerOn;
      int resource = this.speakerOn ? DrawableResources.controller_speaker_selected : DrawableResources.controller_speaker_idle;
      Drawable selectorDrawable = this.rootView.getContext().getResources().getDrawable(resource);
      // The icon goes in the top slot; the left, right and bottom drawables are cleared.
      this.speakerButton.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, selectorDrawable, (Drawable)null, (Drawable)null);
      AudioManager audioManager = (AudioManager)AppManager.getContext().getSystemService("audio");
      audioManager.setSpeakerphoneOn(this.speakerOn);
   }

   /**
    * Follows the same pattern as toggleSpeaker, applied to the microphone mute: the first click
    * mutes.
    */
   public final void toggleMute() {
      this.muteOn = !this.muteOn;
      int resource = this.muteOn ? DrawableResources.controller_mute_selected : DrawableResources.controller_mute_idle;
      Drawable selectorDrawable = this.rootView.getContext().getResources().getDrawable(resource);
      this.muteButton.setCompoundDrawablesWithIntrinsicBounds((Drawable)null, selectorDrawable, (Drawable)null, (Drawable)null);
      AudioManager audioManager = (AudioManager)AppManager.getContext().getSystemService("audio");
      audioManager.setMicrophoneMute(this.muteOn);
   }
}
