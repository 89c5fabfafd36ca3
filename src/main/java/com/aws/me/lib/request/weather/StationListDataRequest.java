/*
 * Fetches the current temperature and icon for several saved stations in one HTTP call and wraps
 * the line-based reply as StationListData. getData encodes each usable location as a numbered
 * zipCode/stationId pair. PipeStationListDataParser later walks the same location array with the
 * same skip rule, so the nth encoded station lines up with the nth pair of reply lines. Caching is
 * off, so each run hits the network.
 */
package com.aws.me.lib.request.weather;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.saved.StationData;
import com.aws.me.lib.data.saved.StationDataParser;
import com.aws.me.lib.data.saved.StationListData;
import com.aws.me.lib.data.saved.StationListDataParser;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.cache.Cache;
import com.aws.me.lib.request.cache.CacheRequest;

import java.util.Vector;

public class StationListDataRequest extends CacheRequest {

    private static final String ZIP_CODE_PARAM_BASE = "zipCode";
    private static final String STATION_ID_PARAM_BASE = "stationId";

    /**
     * Shared by getData and the list parser; both must see the same array for reply lines to match
     * locations.
     */
    private Location[] locs;
    private boolean metric;
    private StationListData data;

    public StationListDataRequest(RequestListener listener, Location[] locs, boolean metric) {
        super(listener);
        this.locs = locs;
        this.metric = metric;
        data = null;
    }

    @Override
    public void cacheData(Cache csh) {
        //not caching
    }

    @Override
    public boolean checkCache(Cache csh) {
        //hitting the web
        return false;
    }

    public boolean isMetric(){
        return metric;
    }

    public StationListData getStationListData(){
        return data;
    }

    public Data[] getData() {
        return new Data[]{data};
    }

    @Override
    protected void getData(Command cmd) throws Exception {
        // With nothing to ask for, no request is made and data stays null.
        if(locs == null || locs.length == 0)
            return;

        String[] response;
        String url = cmd.get(PipeStationListDataParser.PIPE_STATION_LIST_DATA_PARSER);
        url += "?dataType=TEMPICON&";
        url += "magic=1019&";
        Location temp;
        // Parameter numbering starts at 1 and advances only for usable locations; with locs {A,
        // null, B} the query has zipCode1/stationId1 for A and zipCode2/stationId2 for B.
        int offset = 1;
        for(int i=0;i<locs.length;i++){
            temp = locs[i];
            if(temp == null || temp.getZipCode() == null || temp.getStationId() == null)
                continue;
            url += ZIP_CODE_PARAM_BASE + offset + "=" + temp.getZipCode() + "&";
            url += STATION_ID_PARAM_BASE+ offset + "=" + temp.getStationId() + "&";
            offset++;
        }
        // Ends the query with units=1 when metric is true and units=0 otherwise, which also closes
        // the trailing & left by the loop.
        url += "units=" + (metric ? "1" : "0");
        LogImpl.getLog().debug(url);
        response = Http.getAsStringArray(url);
        data = new StationListData(new PipeStationListDataParser(response));
    }

    private class PipeStationDataParser implements StationDataParser {
        private final Location loc;
        private final String temp,icon;

        private PipeStationDataParser(Location loc, String temp, String icon){
            this.loc = loc;
            this.temp = temp;
            this.icon = icon;
        }

        public String getIcon() {
            return icon;
        }

        public Location getLocation() {
            return (Location)loc.copy();
        }

        public String getTemperature() {
            return temp;
        }
    }

    public class PipeStationListDataParser implements StationListDataParser {

        public static final String PIPE_STATION_LIST_DATA_PARSER = "PipeStationListDataParser";
        private final String[] data;

        private PipeStationListDataParser(String[] data){
            this.data = data;
        }

        public StationData[] getStationListData() {
            StationData[] stationDataArray;
            Vector stationDataVector = new Vector();
            int stationDataCount = 0;
            for(int i=0;i<locs.length;i++){
                Location temp = locs[i];
                // This skip rule must match the one in getData; otherwise reply lines would be
                // assigned to the wrong station.
                if(temp == null || temp.getZipCode() == null || temp.getStationId() == null)
                    continue;
                // two response lines (temperature, icon) per station, after a leading line
                int offset = stationDataCount * 2 + 1;
                // Example: the second usable station (count 1) reads data[3] as its temperature
                // and data[4] as its icon.
                stationDataVector.addElement(new StationData(new PipeStationDataParser(temp,data[offset],data[offset + 1])));
                stationDataCount++;
            }
            stationDataArray = new StationData[stationDataVector.size()];
            for(int i=0;i<stationDataArray.length;i++)
                stationDataArray[i] = (StationData)stationDataVector.elementAt(i);
            return stationDataArray;
        }
    }
}
