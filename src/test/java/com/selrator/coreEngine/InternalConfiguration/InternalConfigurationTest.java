package com.selrator.coreEngine.InternalConfiguration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.util.Base64;

import com.selrator.coreEngine.constants.CoreConstants;
import com.selrator.coreEngine.driving.DEMDrivingEngineManager;
import com.selrator.coreEngine.driving.DrivingEngineService;
import com.selrator.coreEngine.logconfig.LogFileConfiguration;
import com.selrator.coreEngine.logconfig.LoggingConfigManager;
import com.google.gson.Gson;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.nio.charset.StandardCharsets;

/**
 * The configurations of the configuration service's answer: the engine's is applied when no trip
 * is recorded (the upload addresses follow its base URL) and kept during a trip until the trip
 * ends; the logging and collision configurations are decoded and applied.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class InternalConfigurationTest {
    private static String config(String baseUrl, boolean collisions) {
        return "{\"value\":{\"arityBaseUrl\":\"" + baseUrl + "\",\"enableCollisionDetection\":" + collisions + "}}";
    }

    @Test
    public void appliedWhenIdleAndAfterTheTrip() {
        Application app = RuntimeEnvironment.getApplication();
        DEMDrivingEngineManager.setContext(app);
        DEMDrivingEngineManager.getInstance();

        InternalConfigManager.setInternalConfigurationFromJson(app,
                config("https://localhost:8766/drivingbehavior/v3/data/", true), true);
        assertEquals("https://localhost:8766/drivingbehavior/v3",
                InternalConfigManager.getInternalConfiguration(app).getArityBaseUrl());
        assertEquals("https://localhost:8766/drivingbehavior/v3/data/trips", CoreConstants.getTripUploadUrl(app));
        assertTrue(InternalConfigManager.getInternalConfiguration(app).isEnableCollisionDetection());

        // While a trip is recorded the new configuration waits.
        ServiceController<DrivingEngineService> trip = Robolectric.buildService(DrivingEngineService.class).create();
        assertEquals(1, DEMDrivingEngineManager.getInstance().getEngineMode());
        InternalConfigManager.setInternalConfigurationFromJson(app, config("https://localhost:9000/v4", false), true);
        assertEquals("https://localhost:8766/drivingbehavior/v3/data/trips", CoreConstants.getTripUploadUrl(app));

        trip.destroy();
        InternalConfigManager.updateInternalConfiguration(app);
        assertEquals("https://localhost:9000/v4/data/collisions", CoreConstants.getCollisionUploadUrl(app));
        assertEquals(false, InternalConfigManager.getInternalConfiguration(app).isEnableCollisionDetection());
    }

    /** The logging configuration comes Base64-encoded inside the service's "utilityText". */
    @Test
    public void loggingConfigurationFromTheServiceAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DEMDrivingEngineManager.setContext(app);
        assertTrue(LoggingConfigManager.instance.getLoggingConfiguration(app).getLogFileConfiguration().getLoggingEnabled());

        String configuration = new JSONObject().put("logFile", new JSONObject().put("enabled", false)).toString();
        String utilityText = Base64.encodeToString(new JSONObject().put("value", configuration).toString()
                .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        LoggingConfigManager.instance.saveLoggingConfiguration(app,
                new JSONObject().put("value", new JSONObject().put("utilityText", utilityText)).toString());

        LogFileConfiguration logFile = LoggingConfigManager.instance.getLoggingConfiguration(app).getLogFileConfiguration();
        assertFalse(logFile.getLoggingEnabled());
        // What the answer leaves out keeps its default.
        assertEquals(new LogFileConfiguration().getLogFileTransmission(), logFile.getLogFileTransmission());
    }

    /** The collision configuration comes the same way; each value it sends is applied. */
    @Test
    public void collisionConfigurationFromTheServiceAnswer() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        DEMDrivingEngineManager.setContext(app);
        JSONObject values = new JSONObject(new Gson().toJson(new DrivingSettings()))
                .put("theta20To40", 0.25).put("l1Thres", 0.5);
        String utilityText = Base64.encodeToString(new JSONObject().put("value", values).toString()
                .getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        CollisionConfigManager.setCollisionConfiguration(app,
                new JSONObject().put("value", new JSONObject().put("utilityText", utilityText)).toString());

        DrivingSettings applied = CollisionConfigManager.getCollisionConfiguration(app);
        assertEquals(0.25f, applied.getTheta20To40(), 0f);
        assertEquals(0.5f, applied.getL1Thres(), 0f);
    }
}
