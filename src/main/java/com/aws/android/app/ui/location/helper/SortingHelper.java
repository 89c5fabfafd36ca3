/*
 * Sorts a list of locations by display name and writes each location's new position back to
 * storage. The sort type is read from or written to Prefs when the helper is built. Only ATOZ and
 * ZTOA reorder the list; USER leaves the order as it stands. After sorting, updateIndices numbers
 * the list and saves every location through LocationDataAdapter.
 */
package com.aws.android.app.ui.location.helper;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.aws.android.app.Prefs;
import com.aws.android.elite.R;
import com.aws.android.lib.application.WBApplication;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.em.LocationDataAdapter;
import com.aws.android.lib.manager.loc.LocationManager;
import com.google.common.base.Optional;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SortingHelper {

    public enum LocationSortType {
        ATOZ,
        ZTOA,
        USER
    }

    @NonNull
    public final LocationSortType sortType;
    @NonNull
    public final Context context;
    @NonNull
    public final Optional<Location> userLocation;

    public SortingHelper(@NonNull Context context,
                         @NonNull Optional<Location> userLocation) {
        Prefs prefs = new Prefs(context);
        this.context = context;
        this.userLocation = userLocation;
        // USER is the default when no sort type has been stored.
        sortType = prefs.getLocationSortType(LocationSortType.USER);
    }

    public SortingHelper(@NonNull Context context,
                         @NonNull LocationSortType sortType,
                         @NonNull Optional<Location> userLocation) {
        this.context = context;
        this.sortType = sortType;
        this.userLocation = userLocation;
        // Stores the given type in Prefs, so a helper later built with the other constructor reads
        // it back.
        updateSortType(sortType);
    }

    @NonNull
    public final Comparator<Location> comparatorFor(final LocationSortType sortType) {
        return (lhs, rhs) -> {
            String leftString = getSortKey(SortingHelper.this, lhs);
            String rightString = getSortKey(SortingHelper.this, rhs);
            // USER and ZTOA both give a descending comparison. Through sort, USER never reaches
            // this comparator.
            switch (sortType) {
                case ATOZ:
                    return leftString.compareToIgnoreCase(rightString);
                case USER:
                case ZTOA:
                default:
                    return rightString.compareToIgnoreCase(leftString);
            }
        };
    }

    /**
     * The name falls back from the username to the location name to the "untitled" string. For
     * example, an empty username with location name "Paris" gives "Paris".
     */
    @NonNull
    public final String getDisplayName(@NonNull Location location) {
        String displayName = location.getUsername();
        if (TextUtils.isEmpty(displayName)) {
            displayName = location.getLocationName();
        }
        if (TextUtils.isEmpty(displayName)) {
            displayName = context.getString(R.string.untilted);
        }
        return displayName;
    }

    public final void updateIndices(@NonNull List<Location> locations) {
        LocationManager manager = LocationManager.getInstance();
        WBApplication application = manager.getApplication();
        // With no application available, the indices and stored data stay unchanged.
        if (application == null) {
            return;
        }
        int numLocations = locations.size();
        // the user location, when present, keeps the first index
        int index = userLocation.isPresent() ? 1 : 0;
        for (int i = 0; i < numLocations; i++) {
            Location location = locations.get(i);
            // With a user location present, a three-item list gets indices 1, 2 and 3; without
            // one, it gets 0, 1 and 2.
            location.setIndex(i + index);
            LocationDataAdapter.updateLocationFromModel(application,
                  location.getId(), location);

        }
    }

    public boolean sort(@NonNull List<Location> locations) {
        boolean retVal = false;
        // For USER the list is left in place and false is returned, so the caller can tell that
        // nothing was reordered.
        if (sortType != LocationSortType.USER) {
            Collections.sort(locations, comparatorFor(sortType));
            updateIndices(locations);
            retVal = true;
        }
        return retVal;
    }

    public void updateSortType(@NonNull LocationSortType sortType) {
        Prefs prefs = new Prefs(context);
        prefs.setLocationSortType(sortType);
    }

    public static String getSortKey(SortingHelper helper, Location location) {
        return helper.getDisplayName(location);
    }

}
