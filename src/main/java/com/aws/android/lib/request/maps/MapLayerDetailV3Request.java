/*
 * Fetches version-3 detail for one map layer, whose JSON uses short keys, and keeps the parsed
 * GIVLayer in the layer field. getData(Command) builds a signed GET URL from the command's
 * MapLayerDetailV3Request entry, the mapped layer id, locale, device make and model and the app
 * instance id. It tries up to three times and passes a successful response to parseResponse, which
 * assembles the layer from parseLayer, parseSlot and parseAnimation and flags it as V3. If all
 * three responses fail it logs a Firebase analytics event. checkCache and cacheData read and write
 * the cache under the unmapped layerId.
 */
package com.aws.android.lib.request.maps;

import android.os.Bundle;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.maps.GIVLayer;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.CacheManager;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.manager.map.MapManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.cache.CacheRequest;
import com.aws.android.lib.security.UrlUtils;
import com.aws.android.lib.util.WBUtils;
import com.google.common.base.Optional;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MapLayerDetailV3Request extends CacheRequest implements GIVLayer.Provider {
    public static final String TAG = MapLayerDetailV3Request.class.getSimpleName();
    public String layerId;
    public GIVLayer layer;
    public FirebaseAnalytics analytics;


    public MapLayerDetailV3Request(RequestListener dispatcher, String layerId) {
        super(dispatcher);

        this.layerId = layerId;
        cacheDuration = CacheManager.getCacheInterval(TAG);
        // The analytics instance is taken from DataManager's context at construction, so
        // DataManager must already hold a context when this request is created.
        analytics = FirebaseAnalytics.getInstance(DataManager.getInstance().getContext());
    }

    /**
     * A null schedule yields an empty Animation; otherwise a missing interval gives 0, a missing
     * loop delay gives 500, and a missing can-loop flag gives false.
     */
    public final GIVLayer.Animation parseAnimation(JSONObject animSchedule) {
        GIVLayer.Animation animation = new GIVLayer.Animation();
        if (animSchedule != null) {
            animation.setInterval(animSchedule.optInt("i"));
            animation.setLoopDelay(animSchedule.optInt("ld", 500));
            animation.setCanLoop(animSchedule.optBoolean("cl"));

            JSONArray slotsResult = animSchedule.optJSONArray("ss");
            if (slotsResult != null) {
                List<GIVLayer.Slot> slotList = new ArrayList<GIVLayer.Slot>();
                for (int i = 0; i < slotsResult.length(); i++) {
                    // optJSONObject returns null for an entry that is not an object, and parseSlot
                    // turns that into an empty Slot, so the list keeps the array's length.
                    slotList.add(parseSlot(slotsResult.optJSONObject(i)));
                }
                animation.setSlots(slotList);
            }
        }

        return animation;
    }

    /**
     * Builds a new local GIVLayer and does not touch the field; with a null input the result
     * carries no layer id, label or attributions.
     */
    public final GIVLayer parseLayer(JSONObject givLayer) {
        GIVLayer layer = new GIVLayer();
        if (givLayer != null) {
            layer.setLayerId(layerId);
            layer.setLabel(givLayer.optString("l"));
            layer.setAlpha(givLayer.optDouble("al"));
            layer.setAdId(givLayer.optString("adid"));
            layer.setVirtualLayerId(givLayer.optString("vid"));

            JSONArray slotsResult = givLayer.optJSONArray("ats");
            if (slotsResult != null) {
                List<String> attributionList = new ArrayList<String>();
                for (int i = 0; i < slotsResult.length(); i++) {
                    // optString gives an empty string for a null entry, so attributions keep their
                    // positions in the array.
                    attributionList.add(slotsResult.optString(i));
                }
                layer.setAttributions(attributionList);
            }
        }

        return layer;
    }

    public final void parseResponse(JSONObject map) {
        // "r" holds the result; inside it "l" is the layer, "ds" the default slot, "can" the
        // animate flag, "an" the animation schedule, "ts" the timestamp and "tk" the token.
        JSONObject result = map.optJSONObject("r");
        if (result != null) {
            JSONObject givLayer = result.optJSONObject("l");
            layer = parseLayer(givLayer);

            layer.setDefaultSlot(parseSlot(result.optJSONObject("ds")));
            layer.setCanAnimate(result.optBoolean("can"));
            layer.setAnimation(parseAnimation(result.optJSONObject("an")));
            layer.setTimestamp(result.optLong("ts", 0));
            layer.setToken(result.optString("tk"));
        } else {
            // Without a result object the field becomes an empty layer, so a previously loaded
            // layer is never kept after a successful response.
            layer = new GIVLayer();
        }

        // Set in both branches, so every layer produced here is marked V3.
        layer.setV3(true);
    }

    @Override
    public void cacheData(Cache cache) {
        if (cache != null && layer != null) {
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
            // layer and reports a hit.
            Data data = cache.loadData(new GIVLayer(), layerId, cacheDuration);
            if (data != null) {
                layer = (GIVLayer) data;
                return true;
            }
        }

        return false;
    }

    /**
     * A null input yields an empty Slot; otherwise a missing id gives an empty string and a
     * missing time gives 0.
     */
    public final GIVLayer.Slot parseSlot(JSONObject defaulSlot) {
        GIVLayer.Slot slot = new GIVLayer.Slot();
        if (defaulSlot != null) {
            slot.setId(defaulSlot.optString("id"));
            slot.setTime(defaulSlot.optLong("t"));
        }
        return slot;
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
            // Only parsed responses that fail the success test count toward the three tries; an
            // exception jumps to the outer catch, which also skips the analytics report below.
            while (requestTry < 3) {

                String layerUrl = null;
                if (command != null) {
                    layerUrl = command.get("MapLayerDetailV3Request");
                }

                String layerIdVal = layerId;
                Optional<String> s = MapManager.getMappedLayerId(layerIdVal);
                if (s.isPresent()) {
                    layerIdVal = s.get();
                }

                layerUrl += "lid=" + layerIdVal + "&";
                layerUrl += "cultureinfo=" + WBUtils.getLocaleTag() + "&";
                layerUrl += "devicemodel=" + java.net.URLEncoder.encode(android.os.Build.MODEL, "UTF-8") + "&";
                layerUrl += "devicemake=" + java.net.URLEncoder.encode(android.os.Build.MANUFACTURER, "UTF-8") + "&";
                // The app instance id comes from EntityManager.getOrCreateDeviceId and is
                // URL-encoded like the device fields.
                layerUrl += "appInstanceId=" + java.net.URLEncoder.encode(EntityManager.getOrCreateDeviceId(DataManager.getInstance().getContext()), "UTF-8");

                URL url = UrlUtils.signUrl("GET", "", new URL(layerUrl));

                LogImpl.getLog().d(TAG + url.toString());

                response = Http.getAsStringWithHandler(url.toString(), this);

                JSONObject map = new JSONObject(response);

                // The status code is read from the short key "c", while the error is still read
                // from the long key ErrorMessage; an absent ErrorMessage, a JSON null or the text
                // "null" all count as no error.
                int code = map.optInt("c", 0);
                String errorMsg = ((map.opt("ErrorMessage") != null) ? map.optString("ErrorMessage", "null") : null);
                if (code == 200 && (errorMsg == null || errorMsg.equalsIgnoreCase("null")) ) {
                    // Request success. Parse the response
                    parseResponse(map);
                    break;
                } else {
                    // Try again
                    if (LogImpl.getLog().isDebugEnabled()) {
                        LogImpl.getLog().d(TAG + " Retry MapLayerDetailRequest " + requestTry);
                    }
                    requestTry++;
                }
            }
            // Reached as true only after three consecutive non-success responses, since a success
            // breaks with requestTry at 0, 1 or 2.
            if (requestTry >= 3){
                // Report the failed layer detail request to Firebase analytics
                if(PreferencesManager.getInstance().isFirebaseAnalyticsEnabled()){
                    try{
                        Bundle bundle = new Bundle();
                        Location location = LocationManager.getInstance().getCurrentLocation();

                        bundle.putString("item_id", "LAYER_DETAILS");
                        bundle.putString("item_name", layerId);
                        bundle.putString("success", "false");
                        bundle.putString("wb_appinstanceid", EntityManager.getInstanceId(DataManager.getInstance().getContext()));

                        // The location id is added only when both city and state are known,
                        // formatted as "City, State".
                        if (location != null && location.getCity() != null && location.getState() != null) {
                            bundle.putString("item_location_id", location.getCity() + ", " + location.getState());
                        }

                        // Reported as a SELECT_CONTENT event with success "false", and only when
                        // the preferences enable Firebase analytics.
                        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);


                    }catch(Exception e){
                        // An analytics failure is only printed, so it cannot disturb the request's
                        // outcome.
                        e.printStackTrace();
                    }
                }

            }
        } catch (Exception e) {
            // Errors are printed and not rethrown; layer keeps its previous value, which is null
            // for a fresh request that missed the cache.
            e.printStackTrace();
        }

    }
}
