package com.aws.android.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.em.LocationDataAdapter;
import com.aws.android.lib.manager.loc.LocationManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The persistent temperature notification, as WorkerManager schedules it, shows the home place's temperature until it is turned off. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WorkerTestSupport.App.class)
public class TemperatureNotificationTest {

    private WorkerTestSupport.App app;
    private NotificationManager notifications;

    @Before
    public void setUp() throws Exception {
        app = (WorkerTestSupport.App) RuntimeEnvironment.getApplication();
        WorkerTestSupport.setUp(app);
        WorkerTestSupport.startServer();
        notifications = app.getSystemService(NotificationManager.class);
        Location home = new Location();
        home.setId("home");
        home.setCenter(39.14, -77.2);
        home.setCity("Gaithersburg");
        home.setUsername("Home");
        LocationDataAdapter.addLocation(app, home);
        LocationManager.getInstance().saveHomescreenLocation("home");
    }

    @After
    public void tearDown() {
        WorkerTestSupport.stopServer();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void postsTheHomePlacesTemperatureOnceTheTermsAreAccepted() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("tncAccepted", true).commit();

        WorkerManager.getInstance(app).enqueueTemperatureNotification();

        Notification posted = WorkerTestSupport.await(() -> shadowOf(notifications).getNotification(112233));
        assertTrue((posted.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        View shown = posted.contentView.apply(app, new FrameLayout(app));
        assertEquals("Home", text(shown, R.id.NotificationLocationName));
        assertTrue(text(shown, R.id.NotificationTemperature).matches("-?\\d+°"));
        assertTrue(text(shown, R.id.NotificationHiLo).matches("High \\S+ \\| Low \\S+"));

        // Turned off in the settings, the next run takes it away.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.prefs_show_tnc), false).commit();
        WorkerManager.getInstance(app).enqueueTemperatureNotification();
        WorkerTestSupport.await(() -> shadowOf(notifications).getNotification(112233) == null ? true : null);
    }
}
