package com.aws.android.app.pas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.request.weather.WeatherRequestsTest;

import java.util.UUID;

import localserver.WeatherDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The install registers with the service and keeps the app instance id that it is given. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {

    @Before
    public void setUp() throws Exception {
        DataManager.getInstance().getRequestManager().setCommand(WeatherRequestsTest.configOf(WeatherDataServer.start(0)));
    }

    @After
    public void tearDown() {
        DataManager.getInstance().getRequestManager().setCommand(null);
        WeatherDataServer.stop();
    }

    @Test
    public void installIsRegisteredWithPushToken() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        EntityManager.setPushToken(app, "push-token-1");
        String device = EntityManager.getDeviceId(app);

        PASManager.INSTANCE.registerAppInstance(EntityManager.getPushToken(app), true);
        for (int i = 0; i < 100 && !EntityManager.hasAppInstanceId(app); i++) {
            Thread.sleep(50);
        }

        assertTrue(EntityManager.hasAppInstanceId(app));
        // the service derives the id from the install's device id
        assertEquals(UUID.nameUUIDFromBytes(("aid:" + device).getBytes("UTF-8")).toString(), EntityManager.getAppInstanceId(app));
        assertEquals("push-token-1", EntityManager.getPushToken(app));
    }
}
