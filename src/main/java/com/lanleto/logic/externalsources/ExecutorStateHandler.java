/*
 * Tracks whether the manager's two executors have work, keeps ExternalSourceManager.isRunning
 * current, and notifies its state listener on each transition.
 */
package com.lanleto.logic.externalsources;

import com.lanleto.logic.externalsources.listeners.FlagListener;
import com.lanleto.logic.logging.DebugLog;

final class ExecutorStateHandler implements FlagListener {
   final ExternalSourceManager owner;

   ExecutorStateHandler(ExternalSourceManager owner) {
      this.owner = owner;
   }

   @Override
   public final void onChanged(boolean isEmpty) {
      DebugLog.logDebug(this, "GGG QQQQ onQueueStateChanged - is queue empty ? " + isEmpty + " (mIsRunning = " + this.owner.isRunning + ")");
      // A queue that is empty while running, or busy while idle, means the state may have changed.
      if (isEmpty == this.owner.isRunning) {
         // A non-empty signal while idle switches to running at once.
         if (!isEmpty) {
            DebugLog.logDebug(this, "GGG QQQ Tasks running");
            this.owner.isRunning = true;
            this.owner.notifyRunningState(true);
         } else {
            DebugLog.logDebug(this, "GGG QQQ onQueueStateChanged - mJSExecutor.isEmpty() ? " + this.owner.jsExecutor.isIdle() + " | mGeneralExecutor.isEmpty() ? " + this.owner.generalExecutor.isIdle());
            // One handler serves both executors, so running is cleared only when both are idle. An
            // empty signal from one executor while the other still has work changes nothing.
            if (this.owner.jsExecutor.isIdle() && this.owner.generalExecutor.isIdle()) {
               this.owner.isRunning = false;
               this.owner.notifyRunningState(false);
               DebugLog.logDebug(this, "GGG QQQ Tasks done");
            }
         }
      }

   }
}
