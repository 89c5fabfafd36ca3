package com.selrator.coreEngine.datastore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;

import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.upload.model2.TripSummaryPayload;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.Security;

/**
 * The trip file as the trip recording controller writes it at the end of a trip (its manager
 * created, the app's metadata set, the trip finished) is read back as the upload reads it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TripManagerTest {
    @Test
    public void metadataWithBackslashesIsReadBack() {
        // Android's provider offers AES/CBC/PKCS7Padding, which the credential store uses.
        Security.addProvider(new BouncyCastleProvider());
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        DEMDrivingEngineManager.setContext(app);
        assertTrue(DEMDrivingEngineManager.getInstance().setArityCredentials("user-1", "device-1", "token-1"));

        String metadata = "C:\\fleet\\van 7\\";
        TripManager trip = new TripManager(app, "trip-1", DataStore.getApplicationPath(app));
        trip.getOrCreateTripData();
        trip.setMetadataInManager(metadata);
        trip.finishTrip(true, false);

        TripSummaryPayload stored =
                new TripManager(app, "trip-1", DataStore.getApplicationPath(app)).fetchTripSummary();
        assertNotNull(stored);
        assertEquals(metadata, stored.getTripSummaryUpload().getMetadata());
    }
}
