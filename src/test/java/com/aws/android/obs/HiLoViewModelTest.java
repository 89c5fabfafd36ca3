package com.aws.android.obs;

import static org.junit.Assert.assertEquals;

import com.aws.android.lib.data.Location;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.obs.historical.data.HistoricalHiLoData;
import com.aws.android.obs.model.HiLoViewModel;
import com.aws.android.obs.typical.data.TypicalHiLoData;
import com.aws.android.screens.ScreenTestSupport;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.ZoneOffset;

import localserver.WeatherDataServer;

/**
 * The typical and observed highs and lows that the Now observations card shows, fetched from the
 * local weather data server and kept in the request cache for the place.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ScreenTestSupport.App.class)
public class HiLoViewModelTest {

    private WeatherDataServer server;
    private final Location place = new Location();

    @Before
    public void setUp() throws Exception {
        server = ScreenTestSupport.startServer();
        place.setId("home");
        place.setCenter(39.17, -77.27);
        place.setStationId("LS+39.2-077.3");
        place.setProviderId(3);
    }

    @After
    public void tearDown() {
        ScreenTestSupport.stopServer();
    }

    private JSONObject answer(String path, long dayStart) throws Exception {
        return new JSONObject(Http.getAsString(server.baseUrl() + path + "&startdatetimeutc=" + dayStart + "&enddatetimeutc=" + (dayStart + 86400)));
    }

    @Test
    public void todaysTypicalHighAndLowAreFetchedThenKeptForThePlace() throws Exception {
        TypicalHiLoData typical = new HiLoViewModel().getTypicalHiLoData(place).toBlocking().first();

        long today = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
        JSONObject day = answer("/climate/daily?latitude=39.17&longitude=-77.27", today)
                .getJSONObject("Result").getJSONArray("Data").getJSONObject(0);
        assertEquals(day.getDouble("ClimoAvg_DlyMaxAirTemp_F"), typical.getHigh(), 0.001);
        assertEquals(day.getDouble("ClimoAvg_DlyMinAirTemp_F"), typical.getLow(), 0.001);

        // the server gone, the card still gets today's values from the cache
        WeatherDataServer.stop();
        TypicalHiLoData again = new HiLoViewModel().getTypicalHiLoData(place).toBlocking().first();
        assertEquals(typical.getHigh(), again.getHigh(), 0.001);
        assertEquals(typical.getLow(), again.getLow(), 0.001);
    }

    @Test
    public void yesterdaysObservedHighAndLowOfTheStationComeInFahrenheit() throws Exception {
        HistoricalHiLoData observed = new HiLoViewModel().getHistoricalHiLoData(place).toBlocking().first();

        long yesterday = LocalDate.now(ZoneOffset.UTC).minusDays(1).atStartOfDay(ZoneOffset.UTC).toEpochSecond();
        JSONObject obs = answer("/obs/historical?providerid=3&stationid=LS%2B39.2-077.3", yesterday)
                .getJSONArray("HistoricalHighLowObs").getJSONObject(0);
        assertEquals(WBUtils.celsiusToFahrenheit(obs.getDouble("TemperatureHighC")), observed.getHigh(), 0.001);
        assertEquals(WBUtils.celsiusToFahrenheit(obs.getDouble("TemperatureLowC")), observed.getLow(), 0.001);
    }
}
