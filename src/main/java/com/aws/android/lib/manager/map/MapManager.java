package com.aws.android.lib.manager.map;

import android.content.Context;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.maps.GIVLayer;
import com.aws.android.lib.data.maps.MapLayerListResponse;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.maps.MapLayerDetailRequest;
import com.aws.android.lib.request.maps.MapLayerDetailV3Request;
import com.aws.android.lib.request.maps.MapLayerListRequest;
import com.google.common.base.Optional;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The map layers' manager: fetches the list of layers for a location and the details of a layer
 * (through the metadata v3 service when the configuration switches it on), keeps the layer icons
 * in a folder of the app, and knows which id the server knows a layer by, when it differs from
 * the app's: the radar, future radar and storm tracker layers, whose legends are keyed by
 * precipitation type.
 */
public class MapManager {

    private static final MapManager INSTANCE = new MapManager();

    /** The configuration's URL of the zip that holds the layer icons. */
    public static final String LAYER_ICONS_URL_KEY = "MapLayerIconsRequest";

    /** App layer id to the server's id, for the layers that the server renamed. */
    private static final Map<String, String> MAPPED_LAYER_IDS = new HashMap<>();

    static {
        MAPPED_LAYER_IDS.put("Radar.Global", "radar");
        MAPPED_LAYER_IDS.put("Radar.Future", "futureradar");
        MAPPED_LAYER_IDS.put("lxflash-radar-consumer-web", "stormtracker");
    }

    /** The requests handed out and not finished yet, so that a closing map can cancel them. */
    private final List<Request> pending = new ArrayList<>();

    public interface GetMapLayerListListener {
        void onLayerListReceived(Location location, MapLayerListResponse.MapLayerList mapLayerList);

        void onFailedToReceiveLayers(Location location, String errorMessage);
    }

    public interface GetLayerDetailListener {
        void onLayerDataReceived(GIVLayer layer);

        void onFailed(String errorMessage);
    }

    public static MapManager getInstance() {
        return INSTANCE;
    }

    public static Optional<String> getMappedLayerId(String layerId) {
        return Optional.fromNullable(layerId == null ? null : MAPPED_LAYER_IDS.get(layerId));
    }

    /** The layers offered at the location; the listener is told on the main thread. */
    public void getMapLayerList(final GetMapLayerListListener listener, final Location location) {
        submit(new MapLayerListRequest(new RequestListener() {
            @Override
            public void onRequestComplete(Request request) {
                finished(request);
                MapLayerListResponse.MapLayerList list = ((MapLayerListRequest) request).getLayerList();
                if (request.hasError() || list == null) {
                    listener.onFailedToReceiveLayers(location, request.hasError() ? request.getError() : "no layers");
                } else {
                    listener.onLayerListReceived(location, list);
                }
            }
        }, location));
    }

    /** The details (tiles, animation frames) of a layer; the listener is told on the main thread. */
    public void getLayerDetails(String layerId, Location location, final GetLayerDetailListener listener) {
        submit(createLayerDetailRequest(new RequestListener() {
            @Override
            public void onRequestComplete(Request request) {
                finished(request);
                GIVLayer layer = ((GIVLayer.Provider) request).getGivLayer();
                if (request.hasError() || layer == null) {
                    listener.onFailed(request.hasError() ? request.getError() : "no layer");
                } else {
                    listener.onLayerDataReceived(layer);
                }
            }
        }, layerId));
    }

    /** The request for a layer's details, from the service that the configuration chooses. */
    public Request createLayerDetailRequest(RequestListener listener, String layerId) {
        if (PreferencesManager.getInstance().isMapsOverlaysMetadataV3Enabled()) {
            return new MapLayerDetailV3Request(listener, layerId);
        }
        return new MapLayerDetailRequest(listener, layerId);
    }

    /** Fetches the layer icons (a zip at the configured URL) into directory; false on failure. */
    public boolean loadLayerIcons(Context context, String directory) {
        String url = DataManager.getInstance().getConfig().get(LAYER_ICONS_URL_KEY);
        return url != null && Http.getAndExtractZip(url, directory);
    }

    /** The file of an icon (e.g. "radar-selected") in the folder that loadLayerIcons fills. */
    public String getIconPath(Context context, String iconName) {
        return new File(new File(context.getFilesDir(), "map_layer_icons"), iconName + ".png").getAbsolutePath();
    }

    /** The map closes: its requests that have not finished end without telling anyone. */
    public void cancelRequests() {
        synchronized (pending) {
            for (Request request : pending) {
                request.cancel();
            }
            pending.clear();
        }
    }

    private void submit(Request request) {
        synchronized (pending) {
            pending.add(request);
        }
        DataManager.getInstance().addRequest(request);
    }

    private void finished(Request request) {
        synchronized (pending) {
            pending.remove(request);
        }
    }
}
