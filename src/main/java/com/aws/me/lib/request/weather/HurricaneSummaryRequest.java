/*
 * Supplies a season's list of storm summaries as a HurricaneYear assembled from '!'-separated
 * records written in the code, with no network or cache access. getData(Command) calls
 * getTestData. That method wraps each record in a TestHurricaneYearSummaryParser, builds a
 * HurricaneYearSummary from it, and puts the array into a HurricaneYear stored in the
 * hurricaneYear field. getData() and getHurricaneYear() only read that field, so they return null
 * until getData(Command) has completed without an exception. Numeric slots that fail to parse turn
 * into Integer.MIN_VALUE, and any other failure during building is logged and swallowed.
 */
package com.aws.me.lib.request.weather;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.hurricane.HurricaneYear;
import com.aws.me.lib.data.hurricane.HurricaneYearSummary;
import com.aws.me.lib.data.hurricane.HurricaneYearSummaryParser;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.cache.Cache;
import com.aws.me.lib.request.cache.CacheRequest;

import java.util.ArrayList;

public class HurricaneSummaryRequest extends CacheRequest {

    /**
     * Written only by getData(Command), so it is null until that call succeeds and keeps its
     * previous value if a later call fails.
     */
    private HurricaneYear hurricaneYear;
    private int year;

    public HurricaneSummaryRequest(RequestListener requestListener, int year) {
        super(requestListener);

        this.year = year;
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
        // One-element array holding the season; the element is null before getData(Command) has
        // succeeded.
        return new Data[]{hurricaneYear};
    }

    public HurricaneYear getHurricaneYear() {
        return hurricaneYear;
    }

    @Override
    protected void getData(Command command) throws Exception {

        // The Command argument is not read. An exception from building the summaries is logged
        // with its message and swallowed, so callers see no failure except that hurricaneYear was
        // not updated.
        try {
            hurricaneYear = getTestData();
        } catch (Exception e) {
            LogImpl.getLog().error("HurricaneSummaryRequest failed to parse data - " + e.getMessage());
        }
    }

    private HurricaneYear getTestData() {
        // Each record lists, in order, type, name, date range, peak wind, peak-wind date,
        // pressure, pressure date, category and category date, which the parser reads at indexes 0
        // to 8. For example, the DENNIS record yields getMaxWind 130.0, getMaxPressure 930.0 and
        // getMaxCategory 4. Storms below hurricane strength leave the category slot empty, so
        // their category comes back as Integer.MIN_VALUE. The comma after the last element is
        // legal in a Java array initializer and adds no element.
        HurricaneYearSummary[] summaries = new HurricaneYearSummary[]{

                new HurricaneYearSummary(new TestHurricaneYearSummaryParser("Tropical Storm!" +
                        "ARLENE!" +
                        "June 08-June 13!" +
                        "61!" +
                        "June 11!" +
                        "989!" +
                        "June 11!" +
                        "!" +
                        "~")),

                new HurricaneYearSummary(new TestHurricaneYearSummaryParser("Tropical Storm!" +
                        "BRET!" +
                        "June 28-June 30!" +
                        "35!" +
                        "June 29!" +
                        "1002!" +
                        "June 29!" +
                        "!" +
                        "~")),

                new HurricaneYearSummary(new TestHurricaneYearSummaryParser("Tropical Storm!" +
                        "CINDY!" +
                        "July 03-July 09!" +
                        "61!" +
                        "July 06!" +
                        "992!" +
                        "July 06!" +
                        "!" +
                        "~")),

                new HurricaneYearSummary(new TestHurricaneYearSummaryParser("Hurricane!" +
                        "DENNIS!" +
                        "July 05-July 16!" +
                        "130!" +
                        "July 08!" +
                        "930!" +
                        "July 10!" +
                        "4!" +
                        "July 08~")),

                new HurricaneYearSummary(new TestHurricaneYearSummaryParser("Hurricane!" +
                        "EMILY!" +
                        "July 11-July 22!" +
                        "135!" +
                        "July 17!" +
                        "929!" +
                        "July 17!" +
                        "4!" +
                        "July 17~")),

                new HurricaneYearSummary(new TestHurricaneYearSummaryParser("Tropical Storm!" +
                        "FRANKLIN!" +
                        "July 21-July 30!" +
                        "60!" +
                        "July 23!" +
                        "997!" +
                        "July 29!" +
                        "!" +
                        "~")),

                new HurricaneYearSummary(new TestHurricaneYearSummaryParser("Tropical Storm!" +
                        "GERT!" +
                        "July 23-July 26!" +
                        "40!" +
                        "July 25!" +
                        "1005!" +
                        "July 25!" +
                        "!" +
                        "~")),

                new HurricaneYearSummary(new TestHurricaneYearSummaryParser("Tropical Storm!" +
                        "HARVEY!" +
                        "August 02-August 13!" +
                        "57!" +
                        "August 04!" +
                        "994!" +
                        "August 05!" +
                        "!" +
                        "~")),

                new HurricaneYearSummary(new TestHurricaneYearSummaryParser("Hurricane!" +
                        "IRENE!" +
                        "August 04-August 18!" +
                        "85!" +
                        "August 16!" +
                        "975!" +
                        "August 16!" +
                        "2!" +
                        "August 16~")),

                new HurricaneYearSummary(new TestHurricaneYearSummaryParser("Tropical Storm!" +
                        "JOSE!" +
                        "August 22-August 24!" +
                        "45!" +
                        "August 23!" +
                        "1001!" +
                        "August 23!" +
                        "!" +
                        "~")),

                new HurricaneYearSummary(new TestHurricaneYearSummaryParser("Hurricane!" +
                        "KATRINA!" +
                        "August 23-September 02!" +
                        "152!" +
                        "August 28!" +
                        "902!" +
                        "August 28!" +
                        "5!" +
                        "August 28~")),

                new HurricaneYearSummary(new TestHurricaneYearSummaryParser("Tropical Storm!" +
                        "LEE!" +
                        "August 28-September 04!" +
                        "35!" +
                        "August 31!" +
                        "1007!" +
                        "August 31!" +
                        "!" +
                        "~")),

                new HurricaneYearSummary(new TestHurricaneYearSummaryParser("Hurricane!" +
                        "MARIA!" +
                        "September 01-September 14!" +
                        "100!" +
                        "September 06!" +
                        "960!" +
                        "September 06!" +
                        "3!" +
                        "September 06~")),

                new HurricaneYearSummary(new TestHurricaneYearSummaryParser("Hurricane!" +
                        "NATE!" +
                        "September 05-September 12!" +
                        "80!" +
                        "September 09!" +
                        "979!" +
                        "September 09!" +
                        "1!" +
                        "September 09~")),

                new HurricaneYearSummary(new TestHurricaneYearSummaryParser("Tropical Storm!" +
                        "NINETEEN!" +
                        "September 30-October 03!" +
                        "30!" +
                        "October 02!" +
                        "1006!" +
                        "October 01!" +
                        "!" +
                        "~")),

                new HurricaneYearSummary(new TestHurricaneYearSummaryParser("Hurricane!" +
                        "OPHELIA!" +
                        "September 06-September 23!" +
                        "75!" +
                        "September 15!" +
                        "976!" +
                        "September 10!" +
                        "1!" +
                        "September 15~")),

                new HurricaneYearSummary(new TestHurricaneYearSummaryParser("Hurricane!" +
                        "RITA!" +
                        "September 18-September 27!" +
                        "152!" +
                        "September 22!" +
                        "897!" +
                        "September 22!" +
                        "5!" +
                        "September 22~")),

                new HurricaneYearSummary(new TestHurricaneYearSummaryParser("Hurricane!" +
                        "STAN!" +
                        "October 01-October 05!" +
                        "70!" +
                        "October 04!" +
                        "979!" +
                        "October 04!" +
                        "1!" +
                        "October 04~")),

                new HurricaneYearSummary(new TestHurricaneYearSummaryParser("Tropical Storm!" +
                        "TAMMY!" +
                        "October 05-October 07!" +
                        "45!" +
                        "October 05!" +
                        "1001!" +
                        "October 05!" +
                        "!" +
                        "~")),

                new HurricaneYearSummary(new TestHurricaneYearSummaryParser("Tropical Storm!" +
                        "TEN!" +
                        "August 13-August 14!" +
                        "30!" +
                        "August 14!" +
                        "1008!" +
                        "August 14!" +
                        "!" +
                        "~")),

                new HurricaneYearSummary(new TestHurricaneYearSummaryParser("Tropical Depression!" +
                        "THIRTEEN!" +
                        "August 28-August 30!" +
                        "25!" +
                        "August 29!" +
                        "1007!" +
                        "August 29!" +
                        "!" +
                        "~")),

                new HurricaneYearSummary(new TestHurricaneYearSummaryParser("Tropical Storm!" +
                        "TWeNTY-FOUR!" +
                        "October 08-October 12!" +
                        "30!" +
                        "October 08!" +
                        "1008!" +
                        "October 08!" +
                        "!" +
                        "~")),

                new HurricaneYearSummary(new TestHurricaneYearSummaryParser("Tropical Storm!" +
                        "TWENTY-TWO!" +
                        "October 08-October 12!" +
                        "30!" +
                        "October 08!" +
                        "1008!" +
                        "October 08!" +
                        "!" +
                        "~")),

                new HurricaneYearSummary(new TestHurricaneYearSummaryParser("Hurricane!" +
                        "TWENTY!" +
                        "September 17-October 17!" +
                        "70!" +
                        "September 20!" +
                        "985!" +
                        "September 20!" +
                        "1!" +
                        "September 20~")),

                new HurricaneYearSummary(new TestHurricaneYearSummaryParser("Hurricane!" +
                        "VINCE!" +
                        "October 09-October 11!" +
                        "65!" +
                        "October 10!" +
                        "987!" +
                        "October 10!" +
                        "1!" +
                        "October 10~")),

                new HurricaneYearSummary(new TestHurricaneYearSummaryParser("Hurricane!" +
                        "WILMA!" +
                        "October 15-October 23!" +
                        "115!" +
                        "October 20!" +
                        "954!" +
                        "October 19!" +
                        "4!" +
                        "October 20")),

        };

        // The summaries reach HurricaneYear in the order they are listed above, which is not
        // sorted by start date: TEN is listed after TAMMY.
        return new HurricaneYear(2005, summaries);
    }

    /**
     * Positional reader over one record. The constructor splits the text once and each getter
     * indexes the resulting list, so a record that splits into fewer than nine entries makes
     * getMaxCategoryDate throw IndexOutOfBoundsException.
     */
    private class TestHurricaneYearSummaryParser implements HurricaneYearSummaryParser {

        private ArrayList<String> splitData;

        private TestHurricaneYearSummaryParser(String rawData) {
            // Splitting here rather than in each getter means the record text is scanned once per
            // parser, and every getter after that is a list lookup plus, for numbers, a parse.
            splitData = Http.split(rawData, '!');
        }

        public String getEnd() {
            return splitData.get(2);
        }

        public int getMaxCategory() {
            // Category is parsed as an int: "4" gives 4, while an empty or non-numeric slot falls
            // back to Integer.MIN_VALUE with the exception discarded. Callers therefore cannot
            // tell a missing category from a parse failure.
            final String max = splitData.get(7);

            int i = Integer.MIN_VALUE;
            try {
                i = Integer.parseInt(max);
            } catch (Exception e) {
            }

            return i;
        }

        public String getMaxCategoryDate() {
            return splitData.get(8);
        }

        public double getMaxPressure() {
            final String max = splitData.get(5);

            // Parsed with Integer.parseInt and then widened to double, so "989" gives 989.0, but a
            // decimal such as "989.5" fails and yields -2147483648.0.
            double d = Integer.MIN_VALUE;
            try {
                d = Integer.parseInt(max);
            } catch (Exception e) {
            }

            return d;
        }

        public String getMaxPressureDate() {
            return splitData.get(6);
        }

        public double getMaxWind() {
            final String max = splitData.get(3);

            // Same integer-then-double path as pressure: "130" gives 130.0, and an empty or
            // decimal value gives -2147483648.0.
            double d = Integer.MIN_VALUE;
            try {
                d = Integer.parseInt(max);
            } catch (Exception e) {
            }

            return d;
        }

        public String getMaxWindDate() {
            // Index 4, the date paired with the peak wind at index 3; it is returned as raw text,
            // not parsed as a date.
            return splitData.get(4);
        }

        public String getName() {
            // Index 1, returned exactly as written, with no case normalisation, so mixed-case
            // names pass through unchanged.
            return splitData.get(1);
        }

        public String getStart() {
            return splitData.get(2);
        }

        public String getType() {
            // Index 0, the storm type text such as Hurricane or Tropical Storm, returned verbatim.
            return splitData.get(0);
        }
    }
}
