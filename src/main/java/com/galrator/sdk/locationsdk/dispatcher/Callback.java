package com.galrator.sdk.locationsdk.dispatcher;

/**
 * Callback object is called by Dispatcher instance to post an event on a topic.
 */
public abstract class Callback {
    /**
     * Called on the dispatcher's single worker thread, never on the thread that posted.
     */
    public abstract void onData(Object sender, String topic, Object data);
}
