package com.aws.android.spotlight.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.aws.android.R;
import com.aws.android.app.data.Content;
import com.aws.android.app.ui.SparkActivity;
import com.aws.android.app.ui.SparkFragment;
import com.aws.android.content.ui.ContentFragmentSpark;
import com.aws.android.lib.SpriteCommand;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.now.ui.WidgetFactory;
import com.aws.android.screens.ScreenTestSupport;

import localserver.WeatherDataServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Lightning: the Spark card of the Now list shows the nearest strike to the current place
 * (PulseLightningNearestRequest), and a tap opens the Spark page (SparkFragment) for that place,
 * which names the same strike; the server computes both from the strikes it holds. The Now page's
 * lightning widget shows the nearest strike too.
 */
@RunWith(RobolectricTestRunner.class)
public class SparkScreenTest {

    private WeatherDataServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.startServer();
        // the page's URL (SparkUrl) comes from the applied config, as the config download stores it
        new SpriteCommand(new JSONObject(Http.getAsString(server.configUrl())), RuntimeEnvironment.getApplication());
        // Each test chooses Annapolis once the server holds its strikes: the widgets of an earlier
        // test stay registered for place changes, and their requests then cache the card's answer.
    }

    @After
    public void tearDown() {
        ScreenTestSupport.stopServer();
    }

    /** The Now list's lightning card, shown in a host; returns the card once its distance line is filled. */
    private static ContentFragmentSpark showCard(FragmentActivity host) throws InterruptedException {
        Content content = new Content();
        content.category = "SPARK";
        content.type = "SPARK";
        content.title = "Lightning";
        ContentFragmentSpark card = ContentFragmentSpark.newInstance(content);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        TextView distance = host.findViewById(R.id.textView_sparkdistance);
        ScreenTestSupport.idleUntil(() -> distance.getText().length() > 0);
        return card;
    }

    @Test
    public void sparkCardShowsTheNearestStrikeAndOpensTheSparkPageOfThePlace() throws Exception {
        server.addStrike(39.07, -76.49, System.currentTimeMillis() / 1000); // 6.9 miles north
        server.addStrike(40.5, -76.49, System.currentTimeMillis() / 1000);
        ScreenTestSupport.annapolis();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ContentFragmentSpark card = showCard(host);
        assertEquals(WBUtils.formatDistance(6.9), ((TextView) host.findViewById(R.id.textView_sparkdistance)).getText().toString());

        card.getView().performClick();
        Intent open = shadowOf(host).getNextStartedActivity();
        assertEquals(SparkFragment.class.getName(), open.getStringExtra("com.aws.android.FragmentName"));
        SpotlightBaseActivity screen = Robolectric.buildActivity(SpotlightBaseActivity.class, open).setup().get();
        SparkFragment spark = (SparkFragment) screen.getSupportFragmentManager().findFragmentByTag(SparkFragment.class.getName());
        ScreenTestSupport.idleUntil(() -> shadowOf(spark.webView).getLastLoadedUrl() != null);
        String url = shadowOf(spark.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "/spark?lat=38.97&lon=-76.49&"));
        assertTrue(Http.getAsString(url).contains("Lightning detected 6.9 miles away"));

        // another place chosen: the page follows it
        Location frederick = new Location();
        frederick.setCity("Frederick");
        frederick.setCenter(39.41, -77.41);
        LocationManager.getInstance().saveCurrentLocationId(LocationManager.getInstance().saveLocation(frederick).getId());
        ScreenTestSupport.idleUntil(() -> shadowOf(spark.webView).getLastLoadedUrl().contains("lat=39.41&lon=-77.41&"));
        assertTrue(shadowOf(spark.webView).getLastLoadedUrl().startsWith(server.baseUrl() + "/spark?lat=39.41&lon=-77.41&"));
        assertTrue(Http.getAsString(shadowOf(spark.webView).getLastLoadedUrl()).contains("Lightning detected 54.5 miles away")); // from Frederick

        // the older lightning screen loads the same page for the chosen place
        SparkActivity activity = Robolectric.buildActivity(SparkActivity.class).setup().get();
        ScreenTestSupport.idleUntil(() -> activity.webView != null && shadowOf(activity.webView).getLastLoadedUrl() != null);
        assertTrue(shadowOf(activity.webView).getLastLoadedUrl().startsWith(server.baseUrl() + "/spark?lat=39.41&lon=-77.41&"));
    }

    @Test
    public void sparkCardWithNoStrikeNearbySaysNotAvailable() throws Exception {
        server.addStrike(38.97, -76.49, System.currentTimeMillis() / 1000 - 3600); // an hour old: no longer counted
        ScreenTestSupport.annapolis();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        showCard(host);
        assertEquals(host.getString(R.string.not_available), ((TextView) host.findViewById(R.id.textView_sparkdistance)).getText().toString());
        assertEquals("", ((TextView) host.findViewById(R.id.textView_sparkstrike)).getText().toString());
    }

    @Test
    public void lightningWidgetShowsTheNearestStrikeOfThePlace() throws Exception {
        server.addStrike(38.97, -76.29, System.currentTimeMillis() / 1000); // 10.7 miles east
        ScreenTestSupport.annapolis();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment widget = WidgetFactory.createFragment(5);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, widget).commitNow();
        TextView distance = widget.getView().findViewById(R.id.description);
        ScreenTestSupport.idleUntil(() -> distance.getText().length() > 0);
        assertEquals(WBUtils.formatDistance(10.7), distance.getText().toString());
    }
}
