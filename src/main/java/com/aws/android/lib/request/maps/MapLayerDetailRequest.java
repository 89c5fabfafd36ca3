/*
 * Fetches the detail record for one map layer and keeps it, parsed into a GIVLayer, in the layer
 * field. getData(Command) builds a signed GET URL from the command's MapLayerDetailRequest entry,
 * the layer id (mapped through MapManager when a mapping exists), the locale and the device make
 * and model. It tries up to three times until the JSON reports success, then hands the whole
 * response to parseLayer. checkCache can fill layer from the cache instead, and cacheData stores
 * it back, both keyed by the unmapped layerId; getData() and getGivLayer expose the result.
 */
package com.aws.android.lib.request.maps;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.maps.GIVLayer;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.CacheManager;
import com.aws.android.lib.manager.map.MapManager;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.cache.CacheRequest;
import com.aws.android.lib.security.UrlUtils;
import com.aws.android.lib.util.WBUtils;
import com.google.common.base.Optional;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapLayerDetailRequest extends CacheRequest implements GIVLayer.Provider {
    public static final String TAG = MapLayerDetailRequest.class.getSimpleName();
    public String layerId;
    public GIVLayer layer;

    public MapLayerDetailRequest(RequestListener dispatcher, String layerId) {
        super(dispatcher);

        this.layerId = layerId;
        // The interval looked up under this class's simple name is the age limit that checkCache
        // passes to cache.loadData.
        cacheDuration = CacheManager.getCacheInterval(TAG);
    }

    /**
     * Always replaces layer with a fresh GIVLayer first, so a response with no Result object
     * leaves an empty layer behind rather than the one from a previous fetch or cache load.
     */
    public final void parseLayer(JSONObject map) {
        this.layer = new GIVLayer();

        // Result {

        JSONObject result = map.optJSONObject("Result");
        if (result != null) {
            // Layer {

            JSONObject layer = result.optJSONObject("Layer");
            if (layer != null) {
                // The layer id is set only when a Layer object is present; the slot, timestamp and
                // token values below are read from Result either way, with 0 or an empty token
                // when absent.
                this.layer.setLayerId(layerId);

                // Bounds
                JSONObject bounds = layer.optJSONObject("Bounds");
                if (bounds != null) {
                    HashMap<String, Double> boundsMap = new HashMap<String, Double>();
                    // optDouble gives NaN for a side that is missing or not numeric, so the bounds
                    // map always holds all four keys once Bounds exists.
                    boundsMap.put("East", bounds.optDouble("East"));
                    boundsMap.put("West", bounds.optDouble("West"));
                    boundsMap.put("South", bounds.optDouble("South"));
                    boundsMap.put("North", bounds.optDouble("North"));
                    this.layer.setBounds(boundsMap);
                }

            }

            // } Layer

            this.layer.setLatestSlot(result.optLong("LatestSlot", 0));
            this.layer.setPreferredSlot(result.optLong("PreferredSlot", 0));
            this.layer.setTimestamp(result.optLong("Timestamp", 0));
            this.layer.setToken(result.optString("Token"));

            // AnimationSchedules {

            JSONArray animationSchedulesResult = result.optJSONArray("AnimationSchedules");
            if (animationSchedulesResult != null && animationSchedulesResult.length() > 0) {
                int animScheduleIdx = 0;
                // These two layer ids read the second animation schedule (index 1) and every other
                // layer reads the first; the match ignores case, so "LXFLASH-CONSUMER" also picks
                // index 1.
                if (layerId.equalsIgnoreCase("lxflash-consumer")
                    || layerId.equalsIgnoreCase("lxflash-radar-consumer-web")) {
                    animScheduleIdx = 1;
                }

                JSONObject animSchedule = animationSchedulesResult.optJSONObject(animScheduleIdx);
                GIVLayer.Animation animation = new GIVLayer.Animation();

                animation.setInterval(animSchedule.optInt("IntervalSeconds", 0));

                JSONArray slotsResult = animSchedule.optJSONArray("Slots");
                if (slotsResult != null) {
                    List<GIVLayer.Slot> slotList = new ArrayList<GIVLayer.Slot>();
                    for (int i = 0; i < slotsResult.length(); i++) {
                        // optLong(i, 0) turns a non-numeric entry into slot 0, so the slot list
                        // keeps the length and order of the JSON array.
                        slotList.add(new GIVLayer.Slot(slotsResult.optLong(i, 0)));
                    }
                    animation.setSlots(slotList);
                }

                this.layer.setAnimation(animation);
            }

            // } AnimationSchedules

        }

        // } Result
    }

    @Override
    public void cacheData(Cache cache) {
        if (cache != null && layer != null) {
            // Stores under the raw layerId, not the mapped id sent in the URL, so checkCache finds
            // the entry with the same key.
            cache.putData(layer, layerId);
        }
    }

    @Override
    public Data[] getData() {
        return new Data[] {layer.copy()};
    }

    @Override
    public boolean checkCache(Cache cache) {
        if (cache != null) {
            // The empty GIVLayer is the template that loadData fills; a non-null result replaces
            // layer and the method reports a hit, while a null cache or a miss leaves layer
            // untouched.
            Data data = cache.loadData(new GIVLayer(), layerId, cacheDuration);
            if (data != null) {
                layer = (GIVLayer) data;
                return true;
            }
        }

        return false;
    }

    @Override
    public GIVLayer getGivLayer() {
        return this.layer;
    }

    @Override
    public void getData(Command command) throws Exception {
        String response = null;
        int requestTry = 0;

        try {
            // Each pass rebuilds the URL from scratch; only responses that parse but fail the
            // success test are counted, and any exception (network, URL or JSON) leaves the loop
            // through the outer catch after that one attempt.
            while (requestTry < 3) {

                String layerUrl = null;
                if (command != null) {
                    layerUrl = command.get("MapLayerDetailRequest");
                }

                String layerIdVal = layerId;
                // The mapped id, when MapManager supplies one, is used only in the URL; layerId
                // itself stays unchanged.
                Optional<String> s = MapManager.getMappedLayerId(layerIdVal);
                if (s.isPresent()) {
                    layerIdVal = s.get();
                }

                layerUrl += "lid=" + layerIdVal + "&";
                layerUrl += "cultureinfo=" + WBUtils.getLocaleTag() + "&";
                // Model and manufacturer are URL-encoded as UTF-8 because they can hold spaces;
                // the id and locale tag are appended as they are.
                layerUrl += "devicemodel=" + java.net.URLEncoder.encode(android.os.Build.MODEL, "UTF-8") + "&";
                layerUrl += "devicemake=" + java.net.URLEncoder.encode(android.os.Build.MANUFACTURER, "UTF-8");

                URL url = UrlUtils.signUrl("GET", "", new URL(layerUrl));

                LogImpl.getLog().d(TAG + url.toString());

                response = Http.getAsStringWithHandler(url.toString(), this);

                JSONObject map = new JSONObject(response);

                int code = map.optInt("Code", 0);
                // An absent ErrorMessage gives null; a present one is read as a string, so a JSON
                // null or the text "null" in any case both count as no error. Example: Code 200
                // with no ErrorMessage parses and stops, while Code 500 counts a retry.
                String errorMsg = ((map.opt("ErrorMessage") != null) ? map.optString("ErrorMessage", "null") : null);
                if (code == 200 && (errorMsg == null || errorMsg.equalsIgnoreCase("null")) ) {
                    // Request success. Parse the response
                    parseLayer(map);
                    break;
                } else {
                    // Try again
                    if (LogImpl.getLog().isDebugEnabled()) {
                        LogImpl.getLog().d(TAG + " Retry MapLayerDetailRequest " + requestTry);
                    }
                    requestTry++;
                }
            }
        } catch (Exception e) {
            // Errors are only printed, so the caller sees no exception and layer keeps its
            // previous value, which is null for a fresh request that missed the cache.
            e.printStackTrace();
        }
    }
}
