package com.aws.android.lib.application;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

/**
 * Hands tasks to the application's main-thread handler as messages: the task's ordinal is the
 * message's what, its extras the message's obj.
 */
public class WBMessageQueue {

    private Handler handler;

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    /**
     * Queues the task for the main thread when async is true; otherwise handles it at once on the
     * calling thread.
     */
    public void addTask(TaskType task, Bundle extras, boolean async) {
        if (handler == null) return;
        Message msg = Message.obtain(handler, task.ordinal(), extras);
        if (async) {
            handler.sendMessage(msg);
        } else {
            handler.handleMessage(msg);
        }
    }
}
