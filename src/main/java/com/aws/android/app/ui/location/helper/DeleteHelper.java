/*
 * Allows deleting a saved location only while more than one location remains saved.
 */
package com.aws.android.app.ui.location.helper;

import com.aws.android.lib.manager.loc.LocationManager;

public final class DeleteHelper {
    public static boolean canBeDeleted() {
        return LocationManager.getInstance().getNumOfSavedLocations() > 1;
    }
}
