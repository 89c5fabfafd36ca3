/*
 * Last link in the chain of callbacks that runs layer detail, then layer ready, then legend; it
 * reaches the fragment, location and reload flag through readyTask.callback.
 */
package com.aws.android.maps.ui;

import com.aws.android.elite.R;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.maps.legend.LegendData;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.prefs.PreferencesManager;

import java.util.LinkedHashMap;

/**
 * Applies the legend colours if any came back, then always continues with requestLocationData,
 * so the location request goes ahead whether or not the legend loads.
 */
public class LegendDataCallback implements MapLayerLegendManager.LegendDataListener {
    /**
     * Reached through its callback for the fragment, location and reload flag of the original
     * request.
     */
    public final LayerReadyRunnable readyTask;

    public LegendDataCallback(LayerReadyRunnable readyTask) {
        this.readyTask = readyTask;
    }

    @Override
    public void onLegendError(String errorMsg) {
        // A legend error leaves legendColors unchanged, and the location request still goes ahead.
        readyTask.callback.fragment.requestLocationData(readyTask.callback.location, readyTask.callback.reload);
    }

    @Override
    public void onLegendData(Data data) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(GIVMapsFragment.TAG + " run onLegendDataReceived()");
        }
        if (data != null) {
            // The cast assumes any non-null legend result is LegendData; another Data type throws
            // ClassCastException before requestLocationData is reached.
            LegendData legendData = (LegendData) data;
            // Picks the colour set by unit key: "english" when the stored temperature unit matches
            // the fahrenheit string resource, ignoring case, and "metric" for any other value.
            readyTask.callback.fragment.legendColors = legendData.getUnitTypes().get(PreferencesManager.getInstance().getTemperatureUnit().equalsIgnoreCase(readyTask.callback.fragment.getString(R.string.temperature_unit_fahrenheit)) ? "english" : "metric");
            readyTask.callback.fragment.requestLocationData(readyTask.callback.location, readyTask.callback.reload);
        } else {
            readyTask.callback.fragment.requestLocationData(readyTask.callback.location, readyTask.callback.reload);
        }

    }
}
