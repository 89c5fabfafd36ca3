package com.aws.me.lib.request.weather;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.device.AndroidContext;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.uv.UV;
import com.aws.me.lib.data.uv.UVData;
import com.aws.me.lib.data.uv.UVParser;
import com.aws.me.lib.request.cache.Cache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The old layer's UV request: readings of a place, fetched or taken from the cache. */
// The plain Application: these classes need no app start.
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UVRequestTest {

    /** No service answers here: only the cache can give readings. */
    private final Command command = new Command() {
        @Override public String get(String key) { return "http://127.0.0.1:9/GetUv.ashx"; }
        @Override public String get(int index) { return null; }
        @Override public boolean isValid() { return true; }
    };

    @Before
    public void setUp() {
        AndroidContext.setApplicationContext(RuntimeEnvironment.getApplication());
    }

    private static UV reading(Location place, final long time, final int index, final String desc) {
        return new UV(place, new UVParser() {
            @Override public long getTime() { return time; }
            @Override public int getIndex() { return index; }
            @Override public String getDesc() { return desc; }
            @Override public int getColor() { return 0xFF8000; }
        });
    }

    @Test
    public void readingsCachedForThePlaceAreGivenOnACacheHit() throws Exception {
        Location place = new Location();
        place.setZipCode("20878");
        place.setCenter(39.17, -77.27);
        place.setUs(true);
        // an earlier request for the place cached its readings, as UVRequest.cacheData stores them
        Cache cache = new Cache();
        cache.put(new UVData(place, new UV[]{reading(place, 1700000000000L, 7, "High"),
                reading(place, 1700086400000L, 3, "Moderate")}), place);

        UVRequest request = new UVRequest(null, place);
        request.execute(command, cache);

        UV[] readings = request.getUVData();
        assertNotNull(readings);
        assertEquals(2, readings.length);
        assertEquals(7, readings[0].getIndex());
        assertEquals("Moderate", readings[1].getDesc());
    }
}
