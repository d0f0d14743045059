/*
 * Default action listener whose success and failure callbacks do nothing.
 */
package com.lanleto.logic.logging2;

import com.lanleto.logic.SimpleActionListener;

public final class NoOpTracker implements SimpleActionListener {
   @Override
   public final void onSuccess() {
   }

   @Override
   public final void onFailure() {
   }
}
