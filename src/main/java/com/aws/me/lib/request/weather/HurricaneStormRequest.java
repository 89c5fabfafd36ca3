/*
 * Supplies one storm's track as a HurricaneSummary built from a list of '!'-separated position
 * records written in the code, with no network or cache access. getData(Command) fills the
 * hurricaneSummary field by calling getTestData. That method wraps each record in a
 * TestHurricanePointParser, hands the parser to a HurricanePoint, and pairs the resulting array
 * with the HurricaneYearSummary given to the constructor. The public getData() and
 * getHurricaneSummary() only read that field, so they return null until getData(Command) has
 * finished without an exception. Numeric fields that fail to parse come back as Integer.MIN_VALUE
 * instead of throwing.
 */
package com.aws.me.lib.request.weather;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.hurricane.HurricanePoint;
import com.aws.me.lib.data.hurricane.HurricanePointParser;
import com.aws.me.lib.data.hurricane.HurricaneSummary;
import com.aws.me.lib.data.hurricane.HurricaneYearSummary;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.cache.Cache;
import com.aws.me.lib.request.cache.CacheRequest;

import java.util.ArrayList;

public class HurricaneStormRequest extends CacheRequest {

    /**
     * Written only by getData(Command), so it stays null if that call has not run or if
     * getTestData threw.
     */
    private HurricaneSummary hurricaneSummary;
    /**
     * Storm-level summary supplied by the caller, passed unchanged into the HurricaneSummary that
     * getTestData builds.
     */
    private HurricaneYearSummary hurricaneYearSummary;

    public HurricaneStormRequest(RequestListener requestListener, HurricaneYearSummary hurricaneYearSummary) {
        super(requestListener);

        this.hurricaneYearSummary = hurricaneYearSummary;
    }

    @Override
    public void cacheData(Cache cache) {
    }

    @Override
    public boolean checkCache(Cache cache) {
        // Always false, and cacheData stores nothing, so neither method reads or writes the Cache
        // argument.
        return false;
    }

    @Override
    public Data[] getData() {
        // One-element array whose element is null before a successful getData(Command).
        return new Data[]{hurricaneSummary};
    }

    public HurricaneSummary getHurricaneSummary() {
        return hurricaneSummary;
    }

    @Override
    protected void getData(Command command) throws Exception {

        // The Command argument is not read. Any exception while building the points is logged with
        // its message and swallowed, so nothing is rethrown and hurricaneSummary keeps whatever
        // value it had before.
        try {
            hurricaneSummary = getTestData();
        } catch (Exception e) {
            LogImpl.getLog().error("HurricaneStormRequest failed to parse data - " + e.getMessage());
        }
    }

    private HurricaneSummary getTestData() {
        // Each record holds, in order, latitude, longitude, date-time, wind speed, pressure and
        // type, which TestHurricanePointParser reads at indexes 0 to 5. Where the pressure slot is
        // empty, as in the records containing '!!', Double.parseDouble throws and getPressure
        // returns its fallback.
        HurricanePoint[] points = new HurricanePoint[]{
                new HurricanePoint(new TestHurricanePointParser("18.4!-87.1!2005 07 03 2100!30!1009!TROPICAL DEPRESSION~")),
                new HurricanePoint(new TestHurricanePointParser("18.6!-87.2!2005 07 04 0000!30!1007!TROPICAL DEPRESSION~")),
                new HurricanePoint(new TestHurricanePointParser("18.9!-87.5!2005 07 04 0300!30!1006!TROPICAL DEPRESSION~")),
                new HurricanePoint(new TestHurricanePointParser("19.3!-87.8!2005 07 04 0600!30!1006!TROPICAL DEPRESSION~")),
                new HurricanePoint(new TestHurricanePointParser("19.6!-88.1!2005 07 04 0900!30!1007!TROPICAL DEPRESSION~")),
                new HurricanePoint(new TestHurricanePointParser("19.6!-88.1!2005 07 04 0900!30!1007!TROPICAL DEPRESSION~")),
                new HurricanePoint(new TestHurricanePointParser("20.7!-89.2!2005 07 04 1500!25!1010!TROPICAL DEPRESSION~")),
                new HurricanePoint(new TestHurricanePointParser("22.8!-89.2!2005 07 04 2100!30!1010!TROPICAL DEPRESSION~")),
                new HurricanePoint(new TestHurricanePointParser("23.3!-89.5!2005 07 05 0000!30!1009!TROPICAL DEPRESSION~")),
                new HurricanePoint(new TestHurricanePointParser("23.9!-89.7!2005 07 05 0300!30!1009!TROPICAL DEPRESSION~")),
                new HurricanePoint(new TestHurricanePointParser("24.5!-90.0!2005 07 05 0600!30!1009!TROPICAL DEPRESSION~")),
                new HurricanePoint(new TestHurricanePointParser("25.6!-90.4!2005 07 05 0900!35!1002!TROPICAL STORM~")),
                new HurricanePoint(new TestHurricanePointParser("26.4!-90.4!2005 07 05 1200!39!1002!TROPICAL STORM~")),
                new HurricanePoint(new TestHurricanePointParser("27.0!-90.4!2005 07 05 1500!45!1002!TROPICAL STORM~")),
                new HurricanePoint(new TestHurricanePointParser("27.6!-90.4!2005 07 05 1800!52!1000!TROPICAL STORM~")),
                new HurricanePoint(new TestHurricanePointParser("28.2!-90.3!2005 07 05 2100!60!1000!TROPICAL STORM~")),
                new HurricanePoint(new TestHurricanePointParser("28.5!-90.3!2005 07 06 0000!61!992!TROPICAL STORM~")),
                new HurricanePoint(new TestHurricanePointParser("29.0!-90.1!2005 07 06 0300!60!997!TROPICAL STORM~")),
                new HurricanePoint(new TestHurricanePointParser("29.4!-90.1!2005 07 06 0500!61!998!TROPICAL STORM~")),
                new HurricanePoint(new TestHurricanePointParser("29.7!-90.0!2005 07 06 0700!57!998!TROPICAL STORM~")),
                new HurricanePoint(new TestHurricanePointParser("30.9!-88.9!2005 07 06 1200!43!992!TROPICAL STORM~")),
                new HurricanePoint(new TestHurricanePointParser("31.4!-88.4!2005 07 06 1500!30!999!TROPICAL DEPRESSION~")),
                new HurricanePoint(new TestHurricanePointParser("32.6!-87.3!2005 07 07 0000!25!!TROPICAL DEPRESSION~")),
                new HurricanePoint(new TestHurricanePointParser("34.2!-85.1!2005 07 07 1200!25!!TROPICAL DEPRESSION~")),
                new HurricanePoint(new TestHurricanePointParser("36.0!-81.8!2005 07 08 0000!20!!TROPICAL DEPRESSION~")),
                new HurricanePoint(new TestHurricanePointParser("37.8!-78.5!2005 07 08 1200!20!!TROPICAL DEPRESSION~")),
                new HurricanePoint(new TestHurricanePointParser("41.0!-73.0!2005 07 09 1200!20!!TROPICAL DEPRESSION"))

        };

        return new HurricaneSummary(hurricaneYearSummary, points);
    }

    /**
     * Positional reader over one record; the constructor splits the text once, and each getter
     * re-reads and re-parses its slot on every call.
     */
    private class TestHurricanePointParser implements HurricanePointParser {

        private ArrayList<String> splitData;

        private TestHurricanePointParser(String rawData) {
            // Every getter indexes into this list, so a record that splits into fewer than six
            // entries makes the higher-index getters throw IndexOutOfBoundsException from
            // ArrayList.get.
            splitData = Http.split(rawData, '!');
        }

        public String getDateTime() {
            return splitData.get(2);
        }

        public double getLat() {
            final String test = splitData.get(0);

            // Integer.MIN_VALUE widened to double, -2147483648.0, is the fallback, and any parse
            // exception is discarded: "18.4" gives 18.4, while "" or "abc" gives -2147483648.0.
            double d = Integer.MIN_VALUE;
            try {
                d = Double.parseDouble(test);
            } catch (Exception e) {
            }

            return d;
        }

        public double getLon() {
            final String test = splitData.get(1);

            double d = Integer.MIN_VALUE;
            try {
                d = Double.parseDouble(test);
            } catch (Exception e) {
            }

            return d;
        }

        public double getPressure() {
            final String test = splitData.get(4);

            // Same fallback as latitude, so a missing pressure reads as -2147483648.0 rather than
            // zero, and callers must check for that value before using it as a reading.
            double p = Integer.MIN_VALUE;
            try {
                p = Double.parseDouble(test);
            } catch (Exception e) {
            }

            return p;
        }

        public String getType() {
            // The type text is returned exactly as split, with no trimming or case change.
            return splitData.get(5);
        }

        public double getWindSpeed() {
            // Wind speed sits at index 3, before pressure in the record; "30" gives 30.0, and an
            // unparsable value gives the same -2147483648.0 fallback.
            final String test = splitData.get(3);

            double w = Integer.MIN_VALUE;
            try {
                w = Double.parseDouble(test);
            } catch (Exception e) {
            }

            return w;
        }
    }
}
