package com.aws.android.content.ui;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.aws.android.R;
import com.aws.android.app.data.Content;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.em.AppDataProvider;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.screens.ScreenTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.ZoneOffset;

import localserver.WeatherDataServer;

/** The observations card of the Now list: the conditions of the current place, fetched from the local weather data server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenTestSupport.App.class)
public class ContentFragmentObsTest {

    private WeatherDataServer server;

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.startServer();
        Robolectric.setupContentProvider(AppDataProvider.class, AppDataProvider.AUTHORITY);
    }

    @After
    public void tearDown() {
        ScreenTestSupport.stopServer();
    }

    @Test
    public void theCardShowsTheFetchedConditionsAndTypicalHighAndLow() throws Exception {
        Location home = new Location();
        home.setCity("Germantown");
        home.setCountry("US");
        home.setCenter(39.17, -77.27);
        LocationManager.getInstance().saveLocation(home);
        Content content = new Content();
        content.type = "OBSERVATIONS";
        content.title = "Observations";

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        ContentFragmentObs card = ContentFragmentObs.newInstance(content);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, card).commitNow();
        TextView temperature = card.getView().findViewById(R.id.tempValTextView);
        TextView typical = card.getView().findViewById(R.id.typicalHiLoValTextView);
        ScreenTestSupport.idleUntil(() -> temperature.getText().length() > 0 && typical.getText().toString().contains("|"));

        JSONObject live = new JSONObject(Http.getAsString(server.baseUrl() + "/v4/live?location=39.17,-77.27"));
        assertEquals(WBUtils.formatTemperature(live.getJSONObject("o").getDouble("t"), false), temperature.getText().toString());
        long midnight = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
        JSONObject climate = new JSONObject(Http.getAsString(server.baseUrl() + "/climate/daily?latitude=39.17&longitude=-77.27&startdatetimeutc="
                + midnight + "&enddatetimeutc=" + (midnight + 86400))).getJSONObject("Result").getJSONArray("Data").getJSONObject(0);
        assertEquals(WBUtils.formatTemperature(climate.getDouble("ClimoAvg_DlyMaxAirTemp_F"), false) + " | "
                + WBUtils.formatTemperature(climate.getDouble("ClimoAvg_DlyMinAirTemp_F"), false), typical.getText().toString());
    }
}
