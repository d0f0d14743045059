/*
 * Runs the debug logger on a background HandlerThread. start builds the shared DebugLogger, which
 * dumps and clears leftover rows, before the thread begins; run then publishes the looper and
 * wakes any waiter. Messages whose obj is a LogRequest are dispatched to that logger by action.
 * getLooper blocks until run has set the looper, so a handler made right after start never gets a
 * null looper. The static clearAll and queryLogs use the logger on the caller's thread.
 */
package com.lanleto.logic.logging;

import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.lanleto.logic.Application;

public final class LogThread extends HandlerThread implements Handler.Callback {

  private Looper looper;
  public volatile Handler handler;
  public static DebugLogger logger;

  public LogThread(String name) {
    super(name, android.os.Process.THREAD_PRIORITY_BACKGROUND);
  }

  public final synchronized void initHandler() {
    handler = new Handler(this.getLooper(), this);
  }

  @Override
  public final Looper getLooper() {
    Looper looper;
    synchronized (this) {
      // Looping around wait covers spurious wakeups; an interrupt is swallowed and waiting goes
      // on.
      while (this.looper == null)
      {
        try {
          this.wait();
        } catch (InterruptedException e) {

        }
      }
      looper = this.looper;
    }
    return looper;
  }

  @Override
  public final synchronized void start() {
    logger = new DebugLogger(Application.getContext());
    super.start();
  }

  @Override
  public final void run() {
    try {
      Looper.prepare();
      synchronized (this) {
        this.looper = Looper.myLooper();
        this.notifyAll();
      }
      Looper.loop();
    } catch (Throwable th) {
      Log.e("Exception", "logger halted due to an error", th);
    }
    // Reached after the loop quits or after a throw; if the looper was never published,
    // HandlerThread's own run is used.
    if (this.looper == null) {
      super.run();
    }
  }

  protected final Handler getHandler() {
    if (this.handler == null) {
      handler = new Handler(this.getLooper(), this);
    }

    return this.handler;
  }

  @Override
  public final boolean handleMessage(Message msg) {
    if (msg.obj instanceof LogRequest) {
      LogRequest request = (LogRequest) msg.obj;
      if (request == null || request.action == null)
        return false;
      switch (request.action) {
      case Create:
        logger.open();
        break;
      case LogRecord:
        logger.insertLog(request.level, request.description, request.isException, request.tag);
        break;
      case GetRecords:
        logger.queryLogs();
        break;
      case CloseDB:
        logger.clearLogs();
        logger.close();
        break;
      }
    }
    return false;
  }
  
  public static void clearAll() {
    logger.clearLogs();
  }

  public static Cursor queryLogs() {
    return logger.queryLogs();
  }
}
