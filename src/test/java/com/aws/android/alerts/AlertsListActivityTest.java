package com.aws.android.alerts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.aws.android.R;
import com.aws.android.app.ui.location.helper.ViewHelper;
import com.aws.android.lib.data.Location;
import com.aws.android.screens.ScreenTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import localserver.WeatherDataServer;

/** The alerts list of a place, fetched from the local weather data server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenTestSupport.App.class)
public class AlertsListActivityTest {

    private WeatherDataServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.startServer();
    }

    @After
    public void tearDown() {
        ScreenTestSupport.stopServer();
    }

    /** Opens the list for a place on the equator (never hot or cold enough for an alert of its own). */
    private AlertsListActivity open() throws Exception {
        return open(0.0, 10.0);
    }

    private AlertsListActivity open(double lat, double lon) throws Exception {
        Location place = new Location();
        place.setId("place");
        place.setCenter(lat, lon);
        Intent intent = new Intent(ApplicationProvider.getApplicationContext(), AlertsListActivity.class).putExtra("location", place);
        AlertsListActivity activity = Robolectric.buildActivity(AlertsListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.alerts_recycler_view);
        ScreenTestSupport.idleUntil(() -> list.getAdapter() != null);
        layOut(list);
        return activity;
    }

    private static void layOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
    }

    private static int readIndicator(View card) {
        return shadowOf(((ImageView) card.findViewById(R.id.imageView_alert_card_read_indicator)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void lightningNearThePlaceIsListedAsAnAlert() throws Exception {
        server.addStrike(0.05, 10.05, System.currentTimeMillis() / 1000);

        AlertsListActivity activity = open();

        RecyclerView list = activity.findViewById(R.id.alerts_recycler_view);
        assertEquals(1, list.getAdapter().getItemCount());
        TextView title = list.getChildAt(0).findViewById(R.id.textView_alert_card_view_title);
        assertEquals("Dangerous Lightning", title.getText().toString());
        TextView starts = list.getChildAt(0).findViewById(R.id.textView_alert_card_view_start_time);
        assertEquals(false, starts.getText().toString().isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.alerts_empty_text_view).getVisibility());
    }

    @Test
    public void severalAlertsAreListedOnOneScreen() throws Exception {
        // a freezing place, with lightning near
        double lat = ScreenTestSupport.freezingLatitude();
        server.addStrike(lat + 0.05, 10.05, System.currentTimeMillis() / 1000);

        RecyclerView list = open(lat, 10.0).findViewById(R.id.alerts_recycler_view);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(2, list.getChildCount());
        assertEquals("Freeze Warning", ((TextView) list.getChildAt(0).findViewById(R.id.textView_alert_card_view_title)).getText().toString());
        assertEquals("Dangerous Lightning", ((TextView) list.getChildAt(1).findViewById(R.id.textView_alert_card_view_title)).getText().toString());
    }

    @Test
    public void aPlaceWithoutAlertsShowsTheEmptyText() throws Exception {
        AlertsListActivity activity = open();

        RecyclerView list = activity.findViewById(R.id.alerts_recycler_view);
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.alerts_empty_text_view).getVisibility());
    }

    @Test
    public void expandingAnAlertShowsItsTextAndMarksItRead() throws Exception {
        server.addStrike(0.05, 10.05, System.currentTimeMillis() / 1000);
        AlertsListActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.alerts_recycler_view);
        View card = list.getChildAt(0);
        assertEquals(View.GONE, card.findViewById(R.id.textView_alert_card_view_description).getVisibility());
        assertEquals(R.drawable.wb_alert_blue_icon, readIndicator(card));

        card.findViewById(R.id.button_alert_card_view_expand_collapse).performClick();
        layOut(list);

        card = list.getChildAt(0);
        TextView description = card.findViewById(R.id.textView_alert_card_view_description);
        assertEquals(View.VISIBLE, description.getVisibility());
        assertEquals("Lightning within 30 miles.", description.getText().toString());
        assertEquals(R.drawable.wb_alert_grey_icon, readIndicator(card));
        // nor is it new any more where the other screens count the unread alerts (Home's alert icon, My Locations)
        String id = ((AlertsListAdapter) list.getAdapter()).notifications[0].id;
        assertEquals(false, new ViewHelper(activity, new Location()).isAlertUnread(PreferenceManager.getDefaultSharedPreferences(activity), id));
    }

    @Test
    public void anExpandedAlertIsSharedWithItsTitleAndText() throws Exception {
        server.addStrike(0.05, 10.05, System.currentTimeMillis() / 1000);
        shadowOf((android.app.Application) ApplicationProvider.getApplicationContext()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AlertsListActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.alerts_recycler_view);
        list.getChildAt(0).findViewById(R.id.button_alert_card_view_expand_collapse).performClick();
        layOut(list);

        list.getChildAt(0).findViewById(R.id.button_alert_card_view_share).performClick();
        ScreenTestSupport.idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("Dangerous Lightning", shared.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Lightning within 30 miles.", shared.getStringExtra(Intent.EXTRA_TEXT));
        // with a picture of the card
        android.net.Uri picture = shared.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.aws.android.elite.sharefileprovider", picture.getAuthority());
    }
}
