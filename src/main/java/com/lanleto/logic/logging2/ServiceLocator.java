/*
 * Holds process-wide analytics, logger, display and tracker instances in static fields. The first
 * time a getter finds none set, it creates a no-op or stub default. A setter given null makes the
 * next getter install the default again, so the getters never return null.
 */
package com.lanleto.logic.logging2;

import com.lanleto.logic.Logger2;
import com.lanleto.logic.SimpleActionListener;
import com.lanleto.shared.analytics.events.EventHandler;
import com.lanleto.ui.CountProvider;

public final class ServiceLocator {
   private static EventHandler analytics = null;
   private static Logger2 logger = null;
   private static CountProvider display = null;
   private static SimpleActionListener tracker = null;

   public static EventHandler getAnalytics() {
      if (analytics == null) {
         analytics = new NoOpAnalytics();
      }

      return analytics;
   }

   public static void setAnalytics(EventHandler newAnalytics) {
      analytics = newAnalytics;
   }

   public static Logger2 getLogger() {
      if (logger == null) {
         // StubLogger writes to logcat only in debuggable builds.
         logger = new StubLogger();
      }

      return logger;
   }

   public static void setLogger(Logger2 newLogger) {
      logger = newLogger;
   }

   public static void setDisplay(CountProvider newDisplay) {
      display = newDisplay;
   }

   public static CountProvider getDisplay() {
      if (display == null) {
         display = new ZeroIdProvider();
      }

      return display;
   }

   public static SimpleActionListener getTracker() {
      if (tracker == null) {
         tracker = new NoOpTracker();
      }

      return tracker;
   }

   public static void setTracker(SimpleActionListener newTracker) {
      tracker = newTracker;
   }
}
