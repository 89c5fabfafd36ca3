/*
 * Holds a fixed number of widget slots, each with a fragment, an integer state and an extra value,
 * indexed from 0 to count-1. refreshFragments walks the slots from the start index onward and asks
 * each one to reload. The state codes match WidgetFactory's type codes: 0 is handled as the map
 * fragment and 1 as the forecast fragment.
 */
package com.aws.android.now.ui;

import androidx.fragment.app.Fragment;

import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.maps.ui.GIV_WBMapsFragment;

public class WidgetManager {

    private Fragment fragments[];
    private int states[];
    private int extraValues[];
    private int firstIndex;

    private int count;

    /**
     * All three arrays have length count; an index outside 0..count-1 throws
     * ArrayIndexOutOfBoundsException in every accessor.
     */
    public WidgetManager(int startIndex, int count) {

        firstIndex = startIndex;

        this.count = count;

        fragments = new Fragment[this.count];
        states = new int[this.count];
        extraValues = new int[this.count];
    }

    public int getFragmentCount() {
        return fragments.length;
    }

    public int getState(int index) {
        return states[index];
    }

    public void setState(int index, int state) {
        states[index] = state;
    }

    public void setFragment(int index, Fragment fragment) {
        fragments[index] = fragment;
    }

    public int getExtraValues(int index) {
        return extraValues[index];
    }

    public void setExtraValues(int index, int value) {
         extraValues[index] = value;
    }

    public void refreshFragments() {
        try {
            for (int i = firstIndex; i < fragments.length; i++) {
                // A non-zero state is refreshed through requestData. A zero state is the map slot,
                // refreshed only when the device check allows, by clearing its location and layer
                // and marking it visible. Any exception, such as one from an empty slot, ends the
                // loop for the remaining slots and is logged.
                if ((states[i] != 0)) {
                    //Get reference to the fragment.
                    WidgetBaseFragment fragment = (WidgetBaseFragment) fragments[i];

                    //Invoke method on the base fragment to refresh
                    fragment.requestData();
                } else if (DeviceInfo.shouldRefreshMap()) {
                    Fragment maps = fragments[i];

                    if (maps != null) {

                        GIV_WBMapsFragment gtw = (GIV_WBMapsFragment) maps;
                        gtw.updateLocation(null);
                        gtw.setSelectedLayer(null, null);
                        gtw.setUserVisibleHint(true);
                    }
                }
            }
        } catch (Exception e) {
            LogImpl.getLog().debug(e.getMessage());
        }
    }

    public WidgetForecastFragment findForecastFragment() {
        for (int i=0; i<fragments.length; i++) {
            // Returns the first slot whose state is 1, or null if there is none.
            if (states[i] == 1) return (WidgetForecastFragment) fragments[i];
        }
        return null;
    }
}
