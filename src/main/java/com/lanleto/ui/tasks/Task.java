/*
 * A thread with a PENDING, RUNNING or FINISHED state, guarded by its own lock. start runs the
 * thread only from PENDING, so a second call does nothing. finish marks the task FINISHED and, if
 * a handler was set, posts the task itself with what = FINISHED (2) so that TaskQueue can call
 * execute on the handler's thread.
 */
package com.lanleto.ui.tasks;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.SoftReference;

public abstract class Task
        extends Thread {
    protected int state = PENDING;
    public final static int PENDING = 0x0;
    public final static int RUNNING = 0x1;
    public final static int FINISHED = 0x2;
    private SoftReference<Handler> handlerRef;

    Task() {
    }

    @Override
    public void start() {
        if (getTaskState() == PENDING) {
            synchronized(this) {
            	state = RUNNING;
            }
            super.start();
        }
    }

    public abstract void execute();

    public void finish() {
        synchronized (this) {
            state = FINISHED;
        }

        if (this.handlerRef == null)
            return;
        Message message = new Message();
        message.obj = this;
        message.what = this.state;
        this.handlerRef.get().sendMessage(message);
    }

    public void setHandler(Handler paramHandler) {
        this.handlerRef = new SoftReference<Handler>(paramHandler);
    }

    public int getTaskState() {
        synchronized(this) {
            return state;
        }
    }
}
