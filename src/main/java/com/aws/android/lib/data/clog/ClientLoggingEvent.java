package com.aws.android.lib.data.clog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * One client logging event: its type, when it happened and its data entries. ClientLoggingHelper
 * writes it as JSON through its getters ("type", "timestamp" and "data", a list of key/value
 * entries) and stores it for the batched upload.
 */
public abstract class ClientLoggingEvent {

    /**
     * The entries, in the order they were added; subclasses' setters append to it.
     */
    protected final List<Data> data = new ArrayList<>();

    private long timestamp;

    public ClientLoggingEvent() {
    }

    /**
     * @return the type of the event, e.g. "app.start"
     */
    public abstract String getType();

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Adds a parameter: a Data entry replaces the entry of the same key, a NonUniqueData entry is
     * kept beside the others of its key.
     */
    public void addNewEventParameter(Data parameter) {
        if (!(parameter instanceof NonUniqueData)) {
            for (Iterator<Data> it = data.iterator(); it.hasNext(); ) {
                Data entry = it.next();
                if (!(entry instanceof NonUniqueData) && entry.getKey().equals(parameter.getKey())) {
                    it.remove();
                }
            }
        }
        data.add(parameter);
    }

    /**
     * One key/value entry of an event.
     */
    public static class Data {

        private final String key;
        private final Object value;

        public Data(String key, Object value) {
            this.key = key;
            this.value = value;
        }

        public String getKey() {
            return key;
        }

        public Object getValue() {
            return value;
        }
    }

    /**
     * An entry whose key may stand more than once in an event.
     */
    public static class NonUniqueData extends Data {

        public NonUniqueData(String key, Object value) {
            super(key, value);
        }
    }
}
