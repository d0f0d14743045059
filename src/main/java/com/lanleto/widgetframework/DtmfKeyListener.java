package com.lanleto.widgetframework;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.view.KeyEvent;
import android.view.View;

/**
 * Plays the DTMF tone of each key typed into the in-call DTMF field while the key is held. The
 * key is never consumed, so the field still shows the typed character.
 */
final class DtmfKeyListener implements View.OnKeyListener {
   final ControllerView controller;

   DtmfKeyListener(ControllerView controller) {
      this.controller = controller;
   }

   @Override
   public final boolean onKey(View v, int keyCode, KeyEvent event) {
      int tone = getTone(keyCode);
      // Keys without a DTMF tone, such as delete, are passed on untouched.
      if (tone != -1) {
         if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (this.controller.toneGenerator == null) {
               this.controller.toneGenerator = new ToneGenerator(AudioManager.STREAM_DTMF, 80);
            }
            this.controller.toneGenerator.startTone(tone);
         } else if (event.getAction() == KeyEvent.ACTION_UP) {
            this.controller.releaseTone();
         }
      }
      return false;
   }

   /**
    * -1 for a key that has no DTMF tone.
    */
   private static int getTone(int keyCode) {
      if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_9) {
         return ToneGenerator.TONE_DTMF_0 + (keyCode - KeyEvent.KEYCODE_0);
      }
      switch (keyCode) {
      case KeyEvent.KEYCODE_STAR:
         return ToneGenerator.TONE_DTMF_S;
      case KeyEvent.KEYCODE_POUND:
         return ToneGenerator.TONE_DTMF_P;
      default:
         return -1;
      }
   }
}
