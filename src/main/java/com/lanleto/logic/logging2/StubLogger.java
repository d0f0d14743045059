/*
 * Fallback logger that writes to Android logcat only when AppManager reports a debuggable build,
 * and otherwise discards everything. A String tag is used as the logcat tag directly, and any
 * other object is converted with toString. Level methods map one to one onto Log.e, w, i, d and v,
 * and the short aliases such as info, warn and log delegate to them.
 */
package com.lanleto.logic.logging2;

import android.util.Log;

import com.lanleto.logic.Logger2;
import com.lanleto.util.AppManager;

final class StubLogger implements Logger2 {
   StubLogger() {
   }

   @Override
   public final void logError(Object tag, String message, Throwable exception) {
      // The debuggable check is repeated in every method, so no path here produces output in a
      // non-debuggable build.
      if (AppManager.isDebuggable()) {
         if (tag instanceof String) {
            Log.e((String)tag, message, exception);
         } else {
            Log.e(tag.toString(), message, exception);
         }
      }

   }

   /**
    * Logs at warning level, like LoggerAdapter.
    */
   @Override
   public final void logWarningWithCause(Object tag, String message, Throwable exception) {
      if (AppManager.isDebuggable()) {
         if (tag instanceof String) {
            Log.w((String)tag, message, exception);
         } else {
            Log.w(tag.toString(), message, exception);
         }
      }

   }

   @Override
   public final void logInfo(Object tag, String message) {
      if (AppManager.isDebuggable()) {
         if (tag instanceof String) {
            Log.i((String)tag, message);
         } else {
            Log.i(tag.toString(), message);
         }
      }

   }

   @Override
   public final void logDebug(Object tag, String message) {
      if (AppManager.isDebuggable()) {
         if (tag instanceof String) {
            Log.d((String)tag, message);
         } else {
            Log.d(tag.toString(), message);
         }
      }

   }

   @Override
   public final void logVerbose(Object tag, String message) {
      if (AppManager.isDebuggable()) {
         if (tag instanceof String) {
            Log.v((String)tag, message);
         } else {
            Log.v(tag.toString(), message);
         }
      }

   }

   @Override
   public final void logError(Object tag, String message) {
      if (AppManager.isDebuggable()) {
         if (tag instanceof String) {
            Log.e((String)tag, message);
         } else {
            Log.e(tag.toString(), message);
         }
      }

   }

   @Override
   public final void logException(Throwable exception) {
      // Writes a fixed marker line, then the stack trace through printStackTrace, which goes to
      // standard error rather than under a tag.
      if (AppManager.isDebuggable()) {
         Log.e("SmartLogStub", "Throwable dump");
         exception.printStackTrace();
      }

   }

   @Override
   public final void logWarning(Object tag, String message) {
      if (AppManager.isDebuggable()) {
         if (tag instanceof String) {
            Log.w((String)tag, message);
         } else {
            Log.w(tag.toString(), message);
         }
      }

   }

   /**
    * The short aliases add nothing beyond the method they call.
    */
   @Override
   public final void info(Object tag, String message) {
      logInfo(tag, message);
   }

   @Override
   public final void debug(Object tag, String message) {
      logDebug(tag, message);
   }

   @Override
   public final void warn(Object tag, String message) {
      logWarning(tag, message);
   }

   @Override
   public final void error(Object tag, String message, Throwable exception) {
      logError(tag, message, exception);
   }

   /**
    * Delegates to logException, so no caller tag is used.
    */
   @Override
   public final void error(Throwable exception) {
      logException(exception);
   }

   @Override
   public final void verbose(Object tag, String message) {
      logVerbose(tag, message);
   }

   /**
    * log is an alias for debug level, not info.
    */
   @Override
   public final void log(Object tag, String message) {
      logDebug(tag, message);
   }

   /**
    * Activity events are logged at info level.
    */
   @Override
   public final void logActivityEvent(Object tag, String message) {
      logInfo(tag, message);
   }
}
