package com.galrator.sdk.locationsdk.dispatcher;

import android.util.Log;

import java.util.ArrayList;

/**
 * Component is a class for creation of simple components. An instance of Component can have
 * multiple input Ports and output Ports.
 */
public class Component {
    /** Class Fields */
    public static String TAG = Component.class.getCanonicalName();

    private static boolean DEBUG = false;
    /**
     * Shared by all components; open() and close2() check membership here before changing
     * dispatcher registrations.
     */
    private static ArrayList<Component> openComponents = new ArrayList<Component>();

    /** Instance Fields */
    private String name = "";
    /**
     * Ports can only be added while closed, so these lists are fixed for the whole open period.
     */
    private ArrayList<Port> inputs = new ArrayList<Port>();
    private ArrayList<Port> outputs = new ArrayList<Port>();
    private boolean isOpen;

    /**
     * Add an output port to this.
     */
    public Port addOutput(String topic, Class dataType) {
        // A port added while open would never be registered with the dispatcher, so it is refused
        // and null is returned.
        if (!isOpen) {
            Port port = new Port(this, topic, dataType, null);
            outputs.add(port);
            return port;
        } else {
            Log.e(TAG, "Can't add an output when component is open.");
            return null;
        }
    }
    /**
     * Add an input port to this.
     */
    public Port addInput(String topic, Class dataType, Callback callback) {
        if (!isOpen) {
            Port port = new Port(this, topic, dataType, callback);
            inputs.add(port);
            return port;
        } else {
            Log.e(TAG, "Can't add an input when component is open.");
            return null;
        }
    }

    /**
     * Subclasses override this for actions once component instance is open.
     */
    protected void onOpen() { return; }

    /**
     * Name this component.
     */
    public void setName(String name)
    {
        this.name = name;
    }
    public String getName() {
        return (name);
    }
    /**
     * Start dispatching for any ports attached to this component.
     */
    public void open() {
        if (!isOpen) {
            Log.d(TAG, "open " + getName());

            // Membership uses equals(), which Component does not override, so this is an identity
            // check, not a name check.
            if (!openComponents.contains(this))
            {
                for (final Port port : this.inputs) {
                    // The user's callback is captured before being replaced, so the wrapper can
                    // call it after the type check.
                    final Callback original = port.callback;
                    // The port's callback field is replaced by the wrapper; close2() unregisters
                    // this same wrapper, which is what lets removal find it.
                    port.callback = new Callback() {
                        @Override
                        public void onData(Object sender, String topic, Object data) {
                            // Data of the wrong type, or any data when dataType is null, is logged
                            // and dropped, and the original callback is not called.
                            if (port.dataType != null && port.dataType.isInstance(data)) {
                                if (DEBUG) {
                                    if (sender instanceof Port) {
                                        Log.e("Cmp", ((Port) sender).owner.getName() + "->" + port.owner.getName() + "('" + topic + "'," + data.toString() + ")");
                                    } else {
                                        Log.e("Cmp","Dispatcher->" + port.owner.getName() + "('" + topic + "', " + data.toString() + ")");
                                    }
                                }
                                // Input ports built with a null callback still register and
                                // type-check, but deliver to nothing.
                                if (original != null) original.onData(sender, topic, data);
                            } else {
                                Log.e(TAG, "Can't process input - data wrong type.");
                            }
                        }
                    };
                    // Registration is queued on the dispatcher thread, so events posted right
                    // after open() are handled after it in queue order.
                    Dispatcher.getInstance().register(port, port.topic, port.callback);
                }
                openComponents.add(this);
                // onOpen() runs before isOpen is set, so ports cannot be added from it but queries
                // of isOpen there still see closed.
                onOpen();
                isOpen = true;
            }
            else
            {
                Log.e(TAG, "Can't open component - component with same name has already been opened.");
            }
        } else {
            Log.e(TAG, "Can't open component - component already open.");
        }
    }

    /**
     * Stop dispatching events for this component
     */
    public void close2() {
        if (isOpen) {
            if (openComponents.contains(this))
            {
                // onClose() runs before unregistering, so callbacks may still fire while it runs.
                onClose();
                for (final Port port : this.inputs) {
                    // The wrapper stays in port.callback after closing, so reopening wraps it
                    // again and adds one more layer per open.
                    Dispatcher.getInstance().unregister(port, port.topic, port.callback);
                }
                isOpen = false;
                openComponents.remove(this);
            }
            else
            {
                Log.e(TAG, "Can't close component - can't find component in component map.");
            }
        } else {
            Log.e(TAG, "Can't close component - component is already closed.");
        }
    }
    /**
     * Subclasses override this for actions once component instance is closed.
     */
    public void onClose() { return; }

    /**
     * A Port's Topic and Data Type is fixed at creation and the Port can be of type Input or Output.
     * When a Port is associated with a Callback it becomes an Input. Callback is called by Dispatcher
     * to send data published on a port's topic. Output on the other hand is received by Dispatcher.
     */
    public static class Port {
        public Component owner;
        public String topic;
        public Class dataType;
        public Callback callback;
        /**
         * Never read or written outside the constructor, which sets it to null.
         */
        public Callback savedCallback;

        public Port(Component owner, String topic, Class dataType, Callback callback) {
            this.callback = null;
            this.savedCallback = null;
            this.owner = owner;
            this.topic = topic;
            this.dataType = dataType;
            this.callback = callback;
            this.savedCallback = null;
        }

        /**
         * To publish (post) data on a Port's Topic.
         * If Port is Input then posting is rejected.
         * If Port is Output then Data published is passed to Dispatcher.
         *
         * @param data data to be published
         */
        public void post(Object data) {
            // Null is rejected first because isInstance(null) is false and would give a misleading
            // type error.
            if (data == null) {
                Log.e(TAG, "Can't post data - data is NULL.");
            } else if (!dataType.isInstance(data)) {
                Log.e(TAG, "Can't post data - data wrong type.");
            } else {
                // A non-null callback marks an input port; only ports without one can post.
                if (callback == null) {
                    Dispatcher.getInstance().post(this, topic, data);
                } else Log.e(TAG, "Can't post on an input port.");
            }
        }

        @Override
        public String toString() {
            // dataType is not null-checked here, so a port made with a null type throws.
            return this.getClass().getName() + "[Topic=" + topic + ",DataType=" + dataType.toString() + ",]";
        }

    }
}
