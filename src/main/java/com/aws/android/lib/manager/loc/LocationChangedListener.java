package com.aws.android.lib.manager.loc;

import com.aws.android.lib.data.Location;

/**
 * Told by WBApplication.notifyLocationsUpdated when the saved locations change.
 */
public interface LocationChangedListener {

    /** The current location is now this one. */
    void onLocationChanged(Location location);

    /** These locations were removed: their ids and row ids. */
    void onLocationRemoved(String[] ids, long[] rowIds);

    void onLocationAdded(Location location);

    void onLocationEdited(Location location);
}
