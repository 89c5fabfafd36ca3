/*
 * Names the events sent to JavaScript; toString returns the short name, so EVENT_ON_ITEM_CLICK
 * passes "onItemClick" to receiveEvent.
 */
package com.reactlibrary.taboola;

public enum RNTaboolaEvent {

    EVENT_ON_START("onStart"),
    EVENT_ON_REQUESTED("onRequested"),
    EVENT_ON_IMPRESSED("onImpressed"),
    EVENT_ON_END("onEnd"),
    EVENT_ON_DID_LOAD_SUCCESS("onDidLoad"),
    EVENT_ON_DID_LOAD_FAIL("onDidFailToLoad"),
    EVENT_ON_ITEM_CLICK("onItemClick");

    public final String eventName;

    RNTaboolaEvent(String eventName) {
        this.eventName = eventName;
    }

    @Override
    public String toString() {
        return this.eventName;
    }
}
