/*
 * Maps an integer widget type code to a new fragment for that widget: codes 0, 1, 2, 5, 6, 7 and 8
 * each produce one fragment, and any other code returns null.
 */
package com.aws.android.now.ui;

import androidx.fragment.app.Fragment;

import com.aws.android.app.ui.BaseFragment;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.maps.ui.GIV_WBMapsFragment;
import com.aws.android.maps.ui.KindleMapsFragmentForWidget;
import com.google.common.base.Optional;

public class WidgetFactory {
    public static Fragment createFragment(int type) {
        BaseFragment fragment = null;

        switch (type) {
            case 0:
                // Type 0 is the map widget. Kindle devices get their own map fragment. Other
                // devices get a maps fragment opened at the current location, wrapped as an absent
                // Optional when there is none, with the user's chosen layer id, which is also null
                // when there is no location.
                if (DeviceInfo.isKindle()) fragment = new KindleMapsFragmentForWidget();
                else {
                    Location location = LocationManager.getInstance().getCurrentLocation();
                    String selectedMapOption = location == null ? null : location.getMapLayerIdUserSelected();
                    fragment = GIV_WBMapsFragment.newInstanceWithLayer(Optional.fromNullable(location), selectedMapOption, null);
                }
                break;
            case 7:
                fragment = new WidgetWindFragment();
                break;
            case 1:
                fragment = new WidgetForecastFragment();
                break;
            case 2:
                fragment = new WidgetLiveCamFragment();
                break;
            case 6:
                fragment = new WidgetObsFragment();
                break;
            case 5:
                fragment = new WidgetSparkFragment();
                break;
            case 8:
                fragment = new WidgetPollenFragment();
                break;
        }
        return fragment;
    }
}
