/*
 * Fetches UV readings by ZIP code for a US location, one UV per day in the reply's dayList, and
 * caches the set as UVData keyed by the location for one hour. On a hit, checkCache restores both
 * the UVData and its readings array. Otherwise getData downloads and parses the JSON, and
 * cacheData stores the UVData once readings exist. DirectUvParser reads each day's fields lazily
 * and reports missing values as MIN_VALUE sentinels.
 */
package com.aws.me.lib.request.weather;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.uv.UV;
import com.aws.me.lib.data.uv.UVData;
import com.aws.me.lib.data.uv.UVParser;
import com.aws.me.lib.io.Http;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.cache.Cache;
import com.aws.me.lib.request.cache.CacheRequest;

import json.JSONArray;
import json.JSONNumber;
import json.JSONObject;
import json.JSONString;
import json.JSONTokenizer;

public class UVRequest extends CacheRequest {
    private static final String KEY_UV_REQUEST = "UVDataRequest";
    private Location loc;
    /**
     * uvData and data describe the same readings: getData builds data from uvData, and checkCache
     * fills uvData from data.
     */
    private UV[] uvData;
    private UVData data;

    public UVRequest(RequestListener listener,Location loc) {
        super(listener);
        cacheDuration = 3600 * 1000;
        this.loc = loc;
    }

    public UV[] getUVData(){
        return uvData;
    }

    @Override
    public void cacheData(Cache csh) {
        if(uvData != null)
            csh.put(data,loc);
    }

    @Override
    public boolean checkCache(Cache csh) {
        UVData uv = new UVData(loc);
        Data cachedData = csh.get(uv, loc, getCacheDuration());
        boolean result = true;

        if (cachedData != null) {
            data = (UVData) cachedData;
            uvData = data.getUvReadings();
        } else {
            result = false;
        }
        return result;
    }

    public Data[] getData() {
        return new Data[]{data};
    }

    @Override
    protected void getData(Command cmd) throws Exception {
        // A null or non-US location makes no request and leaves the fields as they were.
        if(loc == null || !loc.isUs())
            return;
        String url = cmd.get(KEY_UV_REQUEST);
        
        // Only a null command entry falls back to the built-in endpoint; the ZIP is appended
        // either way.
        if(url == null)
        	url ="http://svc.forecast-data.example/DataService/GetUv.ashx";
        url +=  "?zip=" + loc.getZipCode();

        String result = Http.getAsString(url);
        // A null body, a reply that isn't an object or a missing dayList leaves data and uvData
        // unchanged.
        if(result != null) {
            JSONObject resultObject = JSONTokenizer.parseObject(result);
            if (resultObject != null) {
                JSONArray dayList = resultObject.getArray("dayList");
                if(dayList != null){
                    uvData= new UV[dayList.getSize()];
                    for(int i=0;i<dayList.getSize();i++)
                        uvData[i] = new UV(loc,new DirectUvParser(dayList.getObject(i)));
                    data = new UVData(loc,uvData);
                }
            }
        }
    }

    private static class DirectUvParser implements UVParser {
        private JSONObject data;

        public DirectUvParser(JSONObject data) {
            this.data = data;
        }

        public int getColor() {
            int color = Integer.MIN_VALUE;
            JSONString colorJsonString = data.getString("color");
            if(colorJsonString != null){
                String colorString = colorJsonString.getString();
                // Example: "#FF8800" becomes 0xFF8800 = 16746496; a value without a leading # or
                // with non-hex digits keeps Integer.MIN_VALUE.
                if(colorString.startsWith("#")) {
                    String hex = colorString.substring(1);
                    try{
                        color = Integer.parseInt(hex, 16);
                    }catch (Exception ignore){
                    
                    }
                }
            }
            return color;
        }

        public String getDesc() {
            JSONString descString = data.getString("desc");
            return descString != null ? descString.getString() : null;
        }

        public int getIndex() {
            JSONNumber jsonNumber = data.getNumber("index");
            // A missing index returns Integer.MIN_VALUE and a missing dateTime returns
            // Long.MIN_VALUE, so callers can tell absence from zero.
            return jsonNumber != null ? jsonNumber.getInt() : Integer.MIN_VALUE;
        }

        public long getTime() {
            JSONNumber jsonNumber = data.getNumber("dateTime");
            return jsonNumber != null ? jsonNumber.getLong() : Long.MIN_VALUE;
        }
    }
}
