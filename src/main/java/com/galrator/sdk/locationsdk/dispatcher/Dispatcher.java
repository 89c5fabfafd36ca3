/*
 * Routes data posted on a string topic to every callback registered for that topic, on one
 * background HandlerThread named "Reactor". The register, unregister and post methods wrap their
 * arguments in an Event and send a Message tagged with an operation code. The handler callback
 * applies these messages in queue order, so the receivers map and list are only changed on the
 * Reactor thread. A registration queued before a post from the same thread is applied before that
 * post is delivered. Callbacks run one after another on the Reactor thread, so a slow callback
 * delays every later message; Component.open registers each input port here.
 */
package com.galrator.sdk.locationsdk.dispatcher;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * The Dispatcher is a singleton class. A component registers a Callback to
 * receive published (or Posted) data on a specified topic. Similarly, a
 * Callback can be unregistered from certain topic.
 */
public class Dispatcher {
    /** Class Fields */
    private static String TAG = "Dispatcher";
    /**
     * Created lazily by getInstance under the class lock and then shared by all callers.
     */
    private static Dispatcher instance = null;

    /**
     * Values for Message.what that tell the handler which of the three operations a message
     * carries.
     */
    private static int MSG_EVENT = 1;
    private static int MSG_ON = 2;
    private static int MSG_OFF = 3;

    /** Instance Fields */
    private HandlerThread thread;
    /**
     * Bound to the Reactor looper, so every sendMessage here runs handleMessage on that thread and
     * not on the caller's thread.
     */
    private Handler handler;
    private boolean ready = false;
    /**
     * Maps each topic to its Receiver, and receiverList holds the same Receivers; the two are
     * always added to and removed from together.
     */
    private Map<String, Receiver> receivers = new HashMap<String, Receiver>();
    private ArrayList<Receiver> receiverList = new ArrayList<Receiver>();

    /**
     * Returns the existing Receiver or creates and stores a new one, so it never returns null. For
     * example, the first MSG_ON for topic "gps" creates Receiver("gps") and adds it to both
     * collections.
     */
    private Receiver getReceiver(String topic) {
        Receiver answer = null;
        if (!receivers.containsKey(topic)) {
            answer = new Receiver(topic);
            receivers.put(topic, answer);
            receiverList.add(answer);
        } else {
            answer = receivers.get(topic);
        }
        return (answer);
    }

    public Dispatcher() {
        final Handler.Callback handlerCallback = new Handler.Callback() {
            public boolean handleMessage(Message msg) {
                Event event;
                if (msg.what == MSG_EVENT) {
                    event = (Event) msg.obj;
                    if (event != null) {
                        boolean dispatched = false;
                        String topic = event.topic;
                        // An event on a topic with no receiver is dropped with an error log;
                        // events are not kept for callbacks registered later.
                        if (receivers.containsKey(topic)) {
                            Receiver receiver = receivers.get(topic);
                            // Callbacks run in registration order. A callback that calls register
                            // or unregister only queues a message, so this list is not changed
                            // while it is being iterated.
                            for (Callback callback : receiver.callbacks) {
                                callback.onData(event.getSender(), event.getTopic(), event.getData());
                                dispatched = true;
                            }
                        }
                        if (!dispatched) {
                            Log.e(TAG, "MSG_EVENT: no callbacks found for topic " + event.getTopic());
                        }
                    }
                    else
                    {
                        Log.e(TAG, "MSG_EVENT: event is NULL.");
                    }
                } else if (msg.what == MSG_ON) {
                    event = (Event) msg.obj;
                    if (event != null) {
                        String topic = event.topic;
                        // For MSG_ON and MSG_OFF, the event's data field carries the Callback
                        // itself rather than a payload.
                        Callback callback = (Callback)event.data;
                        if ( callback != null)
                        {
                            Receiver receiver = getReceiver(topic);
                            if ( receiver != null)
                            {
                                // addCallback compares with equals, so registering the same
                                // callback twice on a topic leaves a single entry.
                                receiver.addCallback(callback);
                            }
                            else
                            {
                                Log.e(TAG, "MSG_ON: receiver is NULL.");
                            }
                        }
                        else
                        {
                            Log.e(TAG, "MSG_ON: callback is NULL.");
                        }
                    }
                    else
                    {
                        Log.e(TAG, "MSG_ON: event is NULL.");
                    }
                } else if (msg.what == MSG_OFF) {
                    event = (Event) msg.obj;
                    if (event != null) {
                        String topic = event.topic;
                        Callback callback = (Callback)event.data;
                        if ( callback != null) {
                            // If the topic is unknown, getReceiver creates an empty receiver here,
                            // and the size check below removes it again.
                            Receiver receiver = getReceiver(topic);
                            if ( receiver != null)
                            {
                                receiver.removeCallback(callback);
                                // Dropping a receiver once it is empty stops the map from keeping
                                // topics that have no listeners; later posts on that topic then
                                // log "no callbacks".
                                if ( receiver.callbacks.size() == 0)
                                {
                                    receiverList.remove(receiver);
                                    receivers.remove(topic);
                                }
                            }
                            else
                            {
                                Log.e(TAG, "MSG_OFF: receiver is NULL.");
                            }
                        }
                        else
                        {
                            // A null callback means every callback on the topic is removed at once
                            // by discarding its receiver.
                            Receiver receiver = getReceiver(topic);
                            if (receiver != null) {
                                receiverList.remove(receiver);
                                receivers.remove(topic);
                            } else {
                                Log.e(TAG, "MSG_OFF: receiver is NULL.");
                            }
                        }
                    }
                    else
                    {
                        Log.e(TAG, "MSG_OFF: event is NULL.");
                    }
                }
                else
                {
                    Log.e(TAG
                            , "Reactor: MSG not recognized.");
                }
                // Returning true marks the message as handled, so Handler does not pass it to its
                // own handleMessage.
                return true;
            }
        };
        // The thread must be started before getLooper, which waits until the looper is prepared.
        this.thread = new HandlerThread("Reactor");
        this.thread.start();
        this.handler = new Handler(this.thread.getLooper(),handlerCallback);
    }
    /**
     * getInstance() returns the shared instance of Dispatcher, creating it on first use.
     */
    public static Dispatcher getInstance() {
        // The lock ensures that callers racing on the first use create only one Dispatcher.
        synchronized (Dispatcher.class) {
            if (instance == null) instance = new Dispatcher();
        }
        return instance;
    }

    /**
     * Register a callback to receive data posted on a topic.
     * Returns the callback once the registration is queued, otherwise null.
     */
    public Callback register(Object sender, String topic, Callback callback) {
        Callback returnValue = null;
        // The sender is stored in the event, but the MSG_ON handling only reads the topic and the
        // callback.
        Event event = Event.wrap(sender, topic, callback);
        if ( event != null)
        {
            Message msg = this.handler.obtainMessage(MSG_ON, event);
            if ( msg != null)
            {
                handler.sendMessage(msg);
                // A non-null result only means the registration was queued; it takes effect once
                // the Reactor thread handles it.
                returnValue = callback;
            }
            else
            {
                Log.e(TAG, "register: msg is NULL.");
            }
        }
        return (returnValue);
    }

    /**
     * Post an event to the callbacks registered on its topic.
     */
    public void post(Object sender, String topic, Object data) {
        // No topic check happens here; whether anyone is listening is decided later on the Reactor
        // thread.
        Event event = Event.wrap(sender, topic, data);
        Message msg = this.handler.obtainMessage(MSG_EVENT, event);
        if ( msg != null) {
            handler.sendMessage(msg);
        }
        else
        {
            Log.e(TAG, "post: msg is NULL.");
        }
    }
    /**
     * Unregister a specific callback from topic.
     */
    public void unregister(Object sender, String topic, Callback callback) {
        // A null callback still produces an event, and its MSG_OFF removes all callbacks on the
        // topic.
        Event event = Event.wrap(sender, topic, callback);
        if ( event != null) {
            Message msg = this.handler.obtainMessage(MSG_OFF, event);
            if ( msg != null) {
                handler.sendMessage(msg);
            }
            else
            {
                Log.e(TAG, "unregister: msg is NULL.");
            }
        }
    }

    static class Event {
        /**
         * Incremented for each Event built, so the first event gets sequence 1.
         */
        private static int counter;

        private Object sender = null;
        private Object data = null;
        private String topic = null;
        private int sequence = -1;

        private Event(Object sender, String topic, Object data) {
            counter++;
            this.sequence = counter;
            this.sender = sender;
            this.topic = topic;
            this.data = data;
        }

        /**
         * Both reachable branches build an Event, so wrap returns non-null for any input; null
         * data only adds a debug log.
         */
        public static Event wrap(Object sender, String topic, Object data) {
            Event event = null;
            if ( data == null) {
                Log.d(TAG, "Event.wrap: callback.");
                event = new Event(sender, topic, data);
            }
            else if (data != null) {
                event = new Event(sender, topic, data);
            }
            else
            {
                Log.e(TAG, "Event.wrap: Object is NULL.");
            }

            return (event);
        }
        public Object getSender() {return sender;}
        public String getTopic() { return topic;}
        public Object getData() {return data;}
    }

    static class Receiver {
        /**
         * addCallback keeps this list free of nulls and duplicates.
         */
        private ArrayList<Callback> callbacks = new ArrayList<Callback>();
        private String topic;

        public Receiver(String topic) {
            this.topic = topic;
        }

        public void addCallback(Callback callback) {
            if ( callback != null) {
                if ( !callbacks.contains(callback)) {
                    callbacks.add(callback);
                }
                else
                {
                    Log.e(TAG, "addCallback: callback already added.");
                }
            }
            else
            {
                Log.e(TAG, "addCallback: callback is NULL.");
            }
        }
        /**
         * Removal matches by equals, so callers must pass the same object they registered.
         * Component.close2 passes port.callback, which is the wrapper that open registered.
         */
        public void removeCallback(Callback callback) {
            if ( callback != null) {
                if ( callbacks.contains(callback)) {
                    callbacks.remove(callback);
                }
                else
                {
                    Log.e(TAG, "addCallback: callback already removed.");
                }
            }
            else
            {
                Log.e(TAG, "addCallback: callback is NULL.");
            }
        }
    }
}
