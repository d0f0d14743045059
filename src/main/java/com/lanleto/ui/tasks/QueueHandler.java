/*
 * Receives each finished task's message on the handler's thread and passes it on to
 * TaskQueue.onTaskDone.
 */
package com.lanleto.ui.tasks;

import android.os.Handler;
import android.os.Message;

final class QueueHandler extends Handler {
    final TaskQueue queue;

    QueueHandler(TaskQueue taskQueue) {
        queue = taskQueue;
    }

    final public void handleMessage(Message paramMessage) {
        this.queue.onTaskDone(paramMessage);
    }
}
