package com.selrator.coreEngine.driving;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;
import android.provider.Settings;

import com.selrator.coreEngine.http.ErrorManager;

import org.bouncycastle.jce.provider.BouncyCastleProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.security.Security;
import java.util.ArrayList;
import java.util.List;

/**
 * DEMDrivingEngineManager's start: it refuses to start without the driving credentials (error
 * 60001) and, once they are stored (encrypted with the device's id), on a device without Google
 * Play services (error 10007), as this host is.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EngineLifecycleTest {
    @Test
    public void startChecksCredentialsThenPlayServices() {
        // Android's provider offers AES/CBC/PKCS7Padding, which the credential store uses.
        Security.addProvider(new BouncyCastleProvider());
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        List<Integer> errors = new ArrayList<>();
        ErrorManager.ErrorListener listener = error -> errors.add(error.getErrorCode());
        ErrorManager.getInstance().addListener(listener);
        try {
            DEMDrivingEngineManager.setContext(app);
            DEMDrivingEngineManager manager = DEMDrivingEngineManager.getInstance();

            assertFalse(manager.startEngine());
            assertTrue(errors.contains(60001));
            assertFalse(errors.contains(10007));

            assertFalse(manager.setArityCredentials("user-1", "", "token-1"));
            assertTrue(manager.setArityCredentials("user-1", "device-1", "token-1"));
            assertEquals("user-1", DEMDrivingEngineManager.getCredentials().getUserId());
            errors.clear();
            assertFalse(manager.startEngine());
            assertFalse(errors.contains(60001));
            assertTrue(errors.contains(10007));
        } finally {
            ErrorManager.getInstance().removeListener(listener);
        }
    }
}
