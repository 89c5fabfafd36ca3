package com.aws.android.workers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.AndroidContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The background location update looks a fix up again only when it moved half a mile, or the place has no city yet. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LocationUpdateWorkerTest {

    @Test
    public void aFixIsLookedUpAgainOnlyWhenItMovedOrHasNoCity() {
        AndroidContext.setApplicationContext(RuntimeEnvironment.getApplication());
        Location last = new Location();
        last.setCenter(39.14, -77.2);
        last.setCity("Gaithersburg");

        // 0.003 degrees of latitude are about 0.2 miles, 0.0145 about one mile.
        assertFalse(LocationUpdateWorker.needsDetailsUpdate2(last, 39.143, -77.2));
        assertTrue(LocationUpdateWorker.needsDetailsUpdate2(last, 39.1545, -77.2));
        assertTrue(LocationUpdateWorker.needsDetailsUpdate2(null, 39.14, -77.2));
        last.setCity("");
        assertTrue(LocationUpdateWorker.needsDetailsUpdate2(last, 39.14, -77.2));
    }
}
