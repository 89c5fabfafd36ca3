package com.galrator.sdk.locationsdk.dispatcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Signal holds a string value that is cleared once it has been read. It does not dispatch
 * events, it simply acts like a signal or trigger.
 */
public class Signal {
    public static Signal SIGNAL_ONE = new Signal();
    public static Signal SIGNAL_TWO = new Signal();
    public static Signal SIGNAL_THREE = new Signal();

    @Nullable
    private String value;

    /**
     * Starts as the empty string, not null, so the first consume() returns "" unless a value was
     * set.
     */
    private Signal() {
        value = "";
    }

    /** Sets the value and returns this signal **/
    public Signal withValue(@NonNull String value) {
        this.value = value;
        return this;
    }

    /** This method when called, resets the value to null after returning current one **/
    @Nullable
    public String consume() {
        String returnValue = value;
        // Reading clears the value, so a second consume() without withValue() returns null.
        value = null;
        return returnValue;
    }
    @Override
    public String toString() {
        // Printing or logging a signal consumes it, so its value is gone afterwards.
        return consume();
    }
}
