package com.aws.android.notificationcenter;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.screens.ScreenTestSupport;
import com.facebook.react.ReactRootView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import localserver.WeatherDataServer;

/** The notification centre starts its React screen with the current place and the notification service of the local server. */
@RunWith(RobolectricTestRunner.class)
public class NotificationCenterTest {

    private WeatherDataServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.startServer();
        ScreenTestSupport.returningUser();
    }

    @After
    public void tearDown() {
        ScreenTestSupport.stopServer();
    }

    @Test
    public void theScreenStartsWithThePlaceAndTheServiceUrl() throws Exception {
        try (ActivityController<NotificationCenterActivity> c = Robolectric.buildActivity(NotificationCenterActivity.class).setup()) {
            ReactRootView root = c.get().findViewById(R.id.reactRootView);
            ScreenTestSupport.idleUntil(() -> root.getAppProperties() != null);
            Bundle options = root.getAppProperties();
            Location place = LocationManager.getInstance().getCurrentLocation();

            assertEquals("NotificationCenterApp", root.getJSModuleName());
            assertEquals(place.getCenterLatitude(), options.getDouble(NotificationCenterParams.PROP_KEY_LATITUDE), 1e-9);
            assertEquals(place.getCenterLongitude(), options.getDouble(NotificationCenterParams.PROP_KEY_LONGITUDE), 1e-9);
            assertEquals(place.getDisplayCompositeName(), options.getString(NotificationCenterParams.PROP_KEY_LOCATION_TITLE));
            assertEquals(server.baseUrl(), options.getString(NotificationCenterParams.PROP_KEY_NC_BASE_URL));
        }
    }
}
