package com.aws.android.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.aws.android.app.SpriteApplication;
import com.aws.android.lib.manager.ClientLoggingManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.workers.WorkerTestSupport;
import com.aws.android.lib.em.EntityManager;
import com.google.firebase.messaging.RemoteMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A push alert reaches the screens as the app's alert broadcast; a new push token goes to registration;
 * a partner's push in the background is notified, and its dismissal logged.
 */
@RunWith(RobolectricTestRunner.class)
public class WBFirebaseMessagingServiceTest {

    @Test
    public void alertPushIsBroadcastAndNewTokenIsRegistered() {
        SpriteApplication app = (SpriteApplication) RuntimeEnvironment.getApplication();
        List<Intent> heard = new ArrayList<>();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        }, new IntentFilter("AlertBroadcast"));
        WBFirebaseMessagingService service = Robolectric.setupService(WBFirebaseMessagingService.class);

        Map<String, String> data = new HashMap<>();
        data.put("locationId", "home");
        data.put("pushMessageId", "msg-7");
        data.put("targetView", "alerts");
        service.onMessageReceived(new RemoteMessage(data, new RemoteMessage.Notification("Flood Warning until 6 PM")));
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, heard.size());
        assertEquals("home", heard.get(0).getStringExtra("AlertBroadcastExtraLocId"));
        assertEquals("Flood Warning until 6 PM", heard.get(0).getStringExtra("AlertBroadcastExtraMsg"));
        assertEquals("msg-7", heard.get(0).getStringExtra("AlertBroadcastExtraPushMsgId"));
        assertEquals("bg", heard.get(0).getStringExtra("AlertBroadcastExtraAppMode"));

        service.onNewToken("token-42");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("token-42", EntityManager.getPushToken(app));
    }

    @Test
    public void aPartnerPushIsNotifiedAndItsDismissalLogged() throws Exception {
        SpriteApplication app = (SpriteApplication) RuntimeEnvironment.getApplication();
        // WorkManager as on a phone: the test's process counts as the app's own.
        WorkerTestSupport.setUp(app);
        // The config turns partner pushes on.
        PreferencesManager.getInstance().setKochavaPushEnabled("on");
        WBFirebaseMessagingService service = Robolectric.setupService(WBFirebaseMessagingService.class);
        Map<String, String> data = new HashMap<>();
        data.put("kochava", "{\"campaign\":\"spring\"}");
        data.put("title", "Pollen is high");
        data.put("message", "Check the pollen forecast");
        data.put("link", "pollen");

        service.onMessageReceived(new RemoteMessage(data, null));

        // In the background the push becomes a notification.
        Notification posted = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(0);
        assertEquals("Pollen is high", posted.extras.getString(Notification.EXTRA_TITLE));
        // Swiping it away is logged for upload.
        posted.deleteIntent.send();
        JSONObject dismissed = WorkerTestSupport.await(() -> {
            for (JSONArray batch : ClientLoggingManager.getAllEventsFromPreviousSession(app, 100000)) {
                for (int i = 0; i < batch.length(); i++) {
                    if (batch.getJSONObject(i).toString().contains("app.notification.dismissed")) {
                        return batch.getJSONObject(i);
                    }
                }
            }
            return null;
        });
        assertTrue(dismissed.toString().contains("pollen"));
    }
}
