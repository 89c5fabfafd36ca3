package com.aws.android.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;

import androidx.work.Data;

import com.aws.android.lib.data.Location;
import com.aws.android.lib.manager.loc.LocationManager;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The background location update names a new fix and its nearest station and keeps it as My Location;
 * it looks a fix up again only when it moved half a mile, or the place has no city yet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = WorkerTestSupport.App.class)
public class LocationUpdateWorkerTest {

    @Test
    public void aBackgroundFixBecomesMyLocationWithItsStation() throws Exception {
        WorkerTestSupport.App app = (WorkerTestSupport.App) RuntimeEnvironment.getApplication();
        WorkerTestSupport.setUp(app);
        WorkerTestSupport.startServer();
        try {
            PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("tncAccepted", true).commit();
            // As the location updates receiver hands on a fix.
            WorkerManager.getInstance(app).enqueueLocationUpdate(new Data.Builder()
                    .putDouble("LATITUDE", 39.14).putDouble("LONGITUDE", -77.2)
                    .putBoolean(LocationUpdateWorker.updateDataKey, false).build());

            // The screens are told once the place is saved.
            WorkerTestSupport.await(() -> shadowOf(app).getBroadcastIntents().stream()
                    .anyMatch(i -> "com.aws.action.elite.POST_LOCATOR_DATA_UPDATE".equals(i.getAction())) ? true : null);
            Location mine = LocationManager.getInstance().getMyLocation();
            assertEquals("Germantown", mine.getCity());
            assertEquals("LS+039.1-0077.2", mine.getStationId());
        } finally {
            WorkerTestSupport.stopServer();
        }
    }

    @Test
    public void aFixIsLookedUpAgainOnlyWhenItMovedOrHasNoCity() {
        Location last = new Location();
        last.setCenter(39.14, -77.2);
        last.setCity("Gaithersburg");

        // 0.003 degrees of latitude are about 0.2 miles, 0.0145 about one mile.
        assertFalse(LocationUpdateWorker.needsDetailsUpdate(last, 39.143, -77.2));
        assertTrue(LocationUpdateWorker.needsDetailsUpdate(last, 39.1545, -77.2));
        assertTrue(LocationUpdateWorker.needsDetailsUpdate(null, 39.14, -77.2));
        last.setCity("");
        assertTrue(LocationUpdateWorker.needsDetailsUpdate(last, 39.14, -77.2));
    }
}
