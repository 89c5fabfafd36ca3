package com.aws.android.workers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.em.LocationDataAdapter;
import com.aws.android.lib.em.LocationPostRequest;
import com.aws.android.screens.ScreenTestSupport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import localserver.AccountServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The alerts work that WorkerManager enqueues (as a push asks for it) notifies the alerts of the account's places. */
@RunWith(RobolectricTestRunner.class)
@Config(application = WorkerTestSupport.App.class)
public class AlertsWorkerTest {

    private WorkerTestSupport.App app;
    private AccountServer account;

    @Before
    public void setUp() throws Exception {
        app = (WorkerTestSupport.App) RuntimeEnvironment.getApplication();
        WorkerTestSupport.setUp(app);
        account = new AccountServer();
        String locations = "http://localhost:" + account.start(0) + "/em/locations";
        Map<String, String> keys = new HashMap<>();
        keys.put("LocationGetRequest", locations);
        keys.put("LocationPostRequest", locations);
        WorkerTestSupport.startServer(keys);
        EntityManager.setAppInstanceId(app, "install-1");
    }

    @After
    public void tearDown() {
        WorkerTestSupport.stopServer();
        account.stop();
    }

    @Test
    public void aFreezeAtASavedPlaceIsNotified() throws Exception {
        freezingPlaceWithItsAlertsOn();

        WorkerManager.getInstance(app).enqueueAlerts();

        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        List<Notification> posted = WorkerTestSupport.await(() -> {
            List<Notification> all = shadowOf(notifications).getAllNotifications();
            return all.isEmpty() ? null : all;
        });
        View shown = posted.get(0).contentView.apply(app, new FrameLayout(app));
        assertEquals("Freeze Warning",
                ((TextView) shown.findViewById(R.id.textView_alert_notification_alert_title)).getText().toString());
    }

    @Test
    public void anAlertAlreadyNotifiedIsNotPostedAgain() throws Exception {
        freezingPlaceWithItsAlertsOn();
        NotificationManager notifications = app.getSystemService(NotificationManager.class);
        WorkerManager.getInstance(app).enqueueAlerts();
        WorkerTestSupport.await(() -> shadowOf(notifications).getAllNotifications().isEmpty() ? null : true);
        // the user dismisses it; the next refresh finds the same alert
        notifications.cancelAll();

        WorkerManager.getInstance(app).enqueueAlerts();
        WorkerTestSupport.await(() -> WorkManager.getInstance(app).getWorkInfosByTag(AlertsWorker.TAG).get().stream()
                .allMatch(w -> w.getState() == WorkInfo.State.SUCCEEDED) ? true : null);
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** A place where the low is below freezing, saved with its alerts on, here and on the account. */
    private void freezingPlaceWithItsAlertsOn() throws Exception {
        Location north = new Location();
        north.setId("north");
        north.setCenter(ScreenTestSupport.freezingLatitude(), 15.65);
        north.setUsername("Polar station");
        north.setAlertNotificationActive(true);
        LocationDataAdapter.addLocation(app, north);
        new LocationPostRequest(null, north, true).execute(DataManager.getInstance().getCommand(), null);
    }
}
