/*
 * Wraps a Flash array, which is null when built without arguments; copy returns this object
 * itself, and all instances share one hash code.
 */
package com.aws.me.lib.data.lightning;

import com.aws.android.lib.data.Data;

public class Flashes extends Data {

    private Flash[] flashes;

    public Flashes(final Flash[] flashes) {
        this.flashes = flashes;
    }

    public Flashes() {
    }

    public Flash[] getFlashes() {
        return flashes;
    }

    public Data copy() {
        return this;
    }

    public int hashCode() {
        return "Flashes".hashCode();
    }
}
