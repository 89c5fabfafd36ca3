/*
 * Supplies Google Maps overlay tiles for one layer. A wrapped UrlTileProvider builds each tile URL
 * from a base address taken from the DataManager command, plus layer, timestamp, token and device
 * fields. getTile fetches through it, decodes the image, sets every pixel that is not fully
 * transparent to the configured opacity, and returns the result re-encoded as PNG. The constructor
 * maps the layer id and clamps the opacity to a minimum from preferences. The URL builder reads
 * the outer instance's public fields on every call, so changes to them after construction affect
 * later tiles.
 */
package com.aws.android.lib.maps.layer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;

import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.manager.map.MapManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileProvider;
import com.google.android.gms.maps.model.UrlTileProvider;
import com.google.common.base.Optional;

import java.io.ByteArrayOutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class GIV_OverlayTileProvider implements TileProvider {

    /**
     * Used for both tile width and height when the wrapped UrlTileProvider is built. Changing
     * these static values only affects providers created afterwards.
     */
    public static int tileWidth = 256;
    public static int tileHeight = 256;
    public UrlTileProvider tileProvider;
    public String epsgCode;
    public String layerId;
    public long startTime;
    public long timestamp;
    public String token;
    /**
     * Passed to Color.argb as the alpha component for every visible pixel in makeTransparent.
     */
    public int alpha;
    public String layerType;

    public GetTileListener listener;

    public GIV_OverlayTileProvider(String epsgCode, String layerId, long startTime, String t, long timestamp, String token, boolean isSat) {
        this.epsgCode = epsgCode;
        this.layerId = layerId;

        // A mapped id replaces the given one when present. Otherwise the caller's layerId is used
        // unchanged.
        Optional<String> localLayerId = MapManager.getMappedLayerId(layerId);

        if (localLayerId.isPresent()) {
            this.layerId = localLayerId.get();
        }
        this.startTime = startTime;
        this.timestamp = timestamp;
        this.token = token;
        alpha = PreferencesManager.getInstance().getMapLayerOpacity();

        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().debug("GIV_OverlayTileProvider alpha: " + alpha);
        }

        // Must maintain a minimum opacity
        if (alpha < PreferencesManager.getInstance().getMinLayerOpacity()) {
            alpha = PreferencesManager.getInstance().getMinLayerOpacity();
        }

        layerType = t;

        tileProvider = new UrlTileProvider(tileWidth, tileHeight) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {

                try {

                    // Reads the outer fields at request time rather than copying them, so updates
                    // to the token or timestamp reach the next tile built.
                    String url = buildUrl(GIV_OverlayTileProvider.this.epsgCode, GIV_OverlayTileProvider.this.layerId, x, y, zoom,
                            GIV_OverlayTileProvider.this.startTime, GIV_OverlayTileProvider.this.timestamp,
                            GIV_OverlayTileProvider.this.token);

                    if (LogImpl.getLog().isDebugEnabled()) LogImpl.getLog().debug("GIV_OverlayTileProvider MAPS Tile URL: " + redactToken(url));
                    return new URL(url);
                } catch (MalformedURLException e) {
                    // A URL that cannot be built yields null, so no tile is fetched and getTile
                    // returns NO_TILE.
                    LogImpl.getLog().debug("GIV_OverlayTileProvider" + e.getMessage());
                    // With a null URL, no fetch is made.
                    return null;
                }
            }

            public final String buildUrl(String epsgCode, String layerId, int x, int y, int zoom,
                                         long startTime, long timestamp, String token) {

                // Stays null when encoding fails, so getTileUrl then returns null and the tile is
                // skipped.
                String url = null;
                try {
                    // The base address is looked up for every tile. Query parameters are appended
                    // directly after it, so it must already end with a query separator.
                    Command cmd = DataManager.getInstance().getCommand();
                    String tileUrl = null;
                    if (cmd != null) {
                        tileUrl = cmd.get("TileUrl");
                    }
                    // Layer id, token, device model, manufacturer and device id are URL-encoded.
                    // epsgCode, the tile coordinates, layerType and timestamp are inserted as they
                    // are.
                    url = tileUrl +
                            "epsg=" +
                            epsgCode +
                            "&x=" +
                            x +
                            "&y=" +
                            y +
                            "&z=" +
                            zoom +
                            "&lid=" +
                            URLEncoder.encode(layerId, "UTF-8") +
                            "&tileSize=512&t=" +
                            layerType +
                            "&ts=" +
                            timestamp +
                            "&token=" +
                            URLEncoder.encode(token, "UTF-8") +
                            "&devicemodel=" +
                            URLEncoder.encode(Build.MODEL, "UTF-8") +
                            "&devicemake=" +
                            URLEncoder.encode(Build.MANUFACTURER, "UTF-8") +
                            "&appInstanceId=" +
                            URLEncoder.encode(EntityManager.getOrCreateDeviceId(DataManager.getInstance().getContext()), "UTF-8");

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return url;
            }
        };
    }

    // Hides the token value before a tile url is written to the log
    private static String redactToken(String url) {
        // Replaces everything from "token=" up to the next '&' or the end, so "a=1&token=abc&b=2"
        // is logged as "a=1&token=***&b=2".
        return url == null ? null : url.replaceAll("token=[^&]*", "token=***");
    }

    /**
     * Every pixel whose alpha is non-zero gets its alpha replaced by opacity, keeping its RGB. A
     * pixel 0x80FF0000 with opacity 200 becomes 0xC8FF0000, and semi-transparent edges become as
     * opaque as solid areas. Fully transparent pixels stay as they are. The ARGB_4444 output keeps
     * only 4 bits per channel.
     */
    public final Bitmap makeTransparent (Bitmap bit, int opacity) {

        LogImpl.getLog().info("GIV_OverlayTileProvider: makeTransparentBmp");

        int width = bit.getWidth();
        int height = bit.getHeight();

        int[] allpixels = new int [width * height];

        Bitmap myBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);

        bit.getPixels(allpixels, 0, width, 0 , 0, width, height);

        for (int row = 0; row < height; row++) {
            for (int col = 0; col < width; col++) {
                if ((allpixels [(row * width) + col] & 0xFF000000 ) != 0x00000000 )
                {
                    allpixels [(row * width) + col] = Color.argb(opacity, Color.red(allpixels [(row * width) + col]), Color.green(allpixels [(row * width) + col]), Color.blue(allpixels [(row * width) + col]));
                }
            }
        }

        myBitmap.eraseColor(Color.argb(0,0,0,0));
        myBitmap.setPixels(allpixels, 0, width, 0, 0, width, height);

        return myBitmap;
   }

    public void setGetTileListener(GetTileListener listener) {
        this.listener = listener;
    }

    @Override
    public Tile getTile(int x, int y, int zoom) {

        LogImpl.getLog().debug("GIV_OverlayTileProvider getTile-x:,y:" + y +
                ",zoom:" + zoom);

        try {
            if (null != listener) {
                listener.onTileRequested();
            }

            // Performs the network fetch through the URL built by getTileUrl.
            Tile tile = tileProvider.getTile(x, y, zoom);

            // Calls getTileUrl a second time only to log the URL, with the token masked.
            LogImpl.getLog().debug("GIV_OverlayTileProvider getting tile..." + ((null == tile) ? "Tile is null" : "tile is not null") + " for url : " + redactToken(String.valueOf(tileProvider.getTileUrl(x, y, zoom))));

            // Image data that cannot be decoded gives a null bitmap, makeTransparent then throws,
            // and the catch below returns NO_TILE.
            if (tile != null && tile.data != null) {

                // Apply transparency to the image here.
                Bitmap transparent = makeTransparent(BitmapFactory.decodeByteArray(tile.data, 0, tile.data.length), alpha);
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                transparent.compress(Bitmap.CompressFormat.PNG, 100, stream);
                // Keeps the dimensions reported by the fetched tile, whatever size the server
                // returned.
                Tile output = new Tile(tile.width, tile.height, stream.toByteArray());

                if (null != listener) {
                    listener.onTileLoaded();
                }
                return output;
            }

            if (null != listener) {
                listener.onTileLoaded();
            }
            // NO_TILE tells the map there is no image for this position, as opposed to a null
            // return.
            return NO_TILE;
        } catch (Exception e) {
            LogImpl.getLog().debug("GIV_OverlayTileProvider" + e.getMessage());
            if (null != listener) {
                listener.onTileLoaded();
            }

            return NO_TILE;

        }
    }

    /**
     * Both callbacks run on the thread that called getTile.
     */
    public interface GetTileListener {
        void onTileRequested();
        void onTileLoaded();
    }

}
