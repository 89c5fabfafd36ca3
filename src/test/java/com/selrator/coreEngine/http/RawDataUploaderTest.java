package com.selrator.coreEngine.http;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.selrator.coreEngine.datastore.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Trips whose raw data waits for upload are listed; the uploader takes a trip off the list once
 * its data is sent or its file is gone, and the other trips stay listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RawDataUploaderTest {
    @Test
    public void onlyTheFinishedTripLeavesThePendingList() {
        Application app = RuntimeEnvironment.getApplication();
        DataStore.addUnUploadedTripToList(app, "trip1");
        DataStore.addUnUploadedTripToList(app, "trip2");

        // trip2's file is gone: it can never be sent, so it leaves the list.
        new RawDataUploader().uploadRawData(app, "trip2", new File(app.getCacheDir(), "trip2.zip").getPath());
        assertEquals("trip1", DataStore.getUnUploadedTripList(app));
        // A trip that is not listed takes nothing with it.
        new RawDataUploader().uploadRawData(app, "trip3", new File(app.getCacheDir(), "trip3.zip").getPath());
        assertEquals("trip1", DataStore.getUnUploadedTripList(app));
    }
}
