/*
 * Drives the call screen's wake lock from the proximity sensor. A near reading releases the lock
 * and any other reading acquires it.
 */
package com.lanleto.widgetframework;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

import com.lanleto.logic.logging.DebugLog;

final class ProximityListener implements SensorEventListener {
   final CallScreen screen;

   ProximityListener(CallScreen screen) {
      this.screen = screen;
   }

   @Override
   public final void onSensorChanged(SensorEvent event) {
      // values[0] holds the distance, and an event with a null array is ignored.
      if (event.values != null) {
         float distance = event.values[0];
         DebugLog.logDebug(this, "onSensorChanged - " + distance);
         // Near means strictly between -1 and 5. For example, 0 releases the lock, while exactly 5
         // or a reading of 8 acquires it.
         boolean near = distance > -1.0F && distance < 5.0F;
         if (near) {
            DebugLog.logDebug(this, "onSensorChanged - Releasing");
            this.screen.setWakeLockHeld(false);
         } else {
            DebugLog.logDebug(this, "onSensorChanged - Acquiring");
            this.screen.setWakeLockHeld(true);
         }
      }

   }

   @Override
   public final void onAccuracyChanged(Sensor sensor, int accuracy) {
   }
}
