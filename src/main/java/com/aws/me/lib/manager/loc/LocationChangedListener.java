/*
 * Callback interface the location manager calls on each registered listener when locations change,
 * are added, removed or edited.
 */
package com.aws.me.lib.manager.loc;

import com.aws.me.lib.data.Location;

public interface LocationChangedListener {
    public void onLocationChanged(final Location loc);
    public void onLocationRemoved(final Location loc);
    public void onLocationAdded(final Location loc);
    /**
     * The manager calls this only for locations whose latitude and longitude are valid.
     */
    public void onLocationEdited(final Location loc);
}
