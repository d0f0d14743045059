/*
 * Singleton that runs Task threads one at a time, in list order. startNext looks only at the head
 * of the list: a PENDING head gets the queue's handler and is started, a FINISHED head is dropped
 * along with its id and the next head is checked, and a RUNNING head is left alone. When a task
 * calls finish, QueueHandler delivers its message to onTaskDone, which runs execute and then
 * advances the queue. For example, with [A finished, B pending], A is removed and B is started.
 */
package com.lanleto.ui.tasks;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;

public final class TaskQueue {
    private static volatile TaskQueue instance = null;
    
    public static TaskQueue getInstance() {
        if (instance == null) {
            instance = new TaskQueue();
        }
        return instance;
    }

    private ArrayList<Task> tasks;
    private HashMap<Long, Boolean> pendingIds;
    private Handler handler;

    private TaskQueue() {
        tasks = new ArrayList<Task>();
        pendingIds = new HashMap<Long, Boolean>();
        handler = new QueueHandler(this);
    }

    public final synchronized void removeTask(Task task) {
        this.pendingIds.remove(task.getId());
        this.tasks.remove(task);
    }

    public final synchronized void onTaskDone(Message message) {
        Task task = (Task) message.obj;
        task.execute();
        this.startNext();
    }

    private synchronized void startNext() {
        if (this.tasks.size() > 0) {
            Task t = this.tasks.get(0);
            if (t.getTaskState() == Task.PENDING) {
                t.setHandler(this.handler);
                t.start();
            }
            else if (t.getTaskState() == Task.FINISHED) {
                Task finished = this.tasks.remove(0);
                this.pendingIds.remove(finished.getId());
                
                this.startNext();
            }
        }
        
        return;
    }
}
