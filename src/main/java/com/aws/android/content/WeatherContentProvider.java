/*
 * Answers content queries with the current temperature and a condition icon URL for a given
 * latitude and longitude. query parses the path segments, starts an asynchronous DataRequest, and
 * blocks on a latch for up to 20 seconds. onRequestComplete, the listener callback, builds a
 * one-row cursor and releases the latch. The fields request, resultCursor and answered carry state
 * between those two methods; query is synchronized, so only one query waits at a time. Writes are
 * not supported: insert returns null and update and delete return 0.
 */
package com.aws.android.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.aws.android.lib.AndroidCommand;
import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.live.Live;
import com.aws.android.lib.device.LogImpl;
import com.aws.me.lib.request.Request;
import com.aws.me.lib.request.RequestListener;
import com.aws.me.lib.request.data.DataManager;
import com.aws.me.lib.request.weather.DataRequest;
import com.facebook.android.R;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class WeatherContentProvider extends ContentProvider implements RequestListener {
    public static final String AUTHORITY = "com.aws.android.weatherbug.elite.weatherprovider";

    /**
     * Path segment positions. For a path of /40.7/-74.0/f the segments are latitude 40.7,
     * longitude -74.0 and units f.
     */
    public static final int INDEX_LAT = 0;

    public static final int INDEX_LON = 1;

    public static final int INDEX_UNITS = 2;

    /**
     * Column order matches the array passed to addRow in onRequestComplete.
     */
    private static final String[] COLUMNS = {"_id", "temp", "condition_url"};

    private DataRequest request;

    /**
     * Filled by onRequestComplete and returned by query once the latch opens or times out.
     */
    private MatrixCursor resultCursor = null;

    private CountDownLatch answered;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        double lat;
        double lon;

        // Cleared first so that a timed-out or rejected query returns null rather than an earlier
        // result.
        resultCursor = null;

        List<String> uriParts = uri.getPathSegments();
        // Paths with fewer than three segments skip the request and return null.
        // Double.parseDouble throws NumberFormatException if a coordinate segment is not numeric.
        if ((uriParts != null) && (uriParts.size() > INDEX_UNITS)) {
            lat = Double.parseDouble(uriParts.get(INDEX_LAT));
            lon = Double.parseDouble(uriParts.get(INDEX_LON));
            boolean isFarenheit = false;
            // Only "f", in any case, selects Fahrenheit; any other units value gives false.
            if (uriParts.get(INDEX_UNITS).equalsIgnoreCase("f")) {
                isFarenheit = true;
            } else {
                isFarenheit = false;
            }
            // The latch is created before the request is sent, so a callback that arrives quickly
            // still finds it.
            answered = new CountDownLatch(1);
            makeWeatherRequest(lat, lon, isFarenheit);
            try {
                // Providers are called on binder threads, so waiting for the answer blocks no screen.
                answered.await(20, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and falls through to return whatever cursor has been
                // set so far.
                Thread.currentThread().interrupt();
            }
        }
        return resultCursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    /**
     * Sends a DataRequest for one fixed point. The request is kept in a field so that
     * onRequestComplete can match the callback to it.
     */
    public void makeWeatherRequest(double lat, double lon, boolean isFarenheit) {
        DataManager dm = DataManager.getManager();
        if (!dm.hasCommandRequest()) {
            AndroidCommand.makeCommandRequest(getContext());
        }

        // Create new Location from this fixed lat/long and send DataRequest.
        Location dataLocation = new Location();
        dataLocation.setCenter(lat, lon);
        request = new DataRequest(this, dataLocation);
        request.hide();
        // With the cache disabled, each query asks for fresh data.
        request.setUseCache(false);

        request.setUnits(isFarenheit);

        request.addRequests(2);
        request.addRequests(1);

        try {
            DataManager.getManager().getRequestManager().addRequest(request);
        } catch (Exception e) {
            // A failure is only logged and the latch is never counted down, so query waits the
            // full 20 seconds and then returns null.
            LogImpl.getLog().error("Exception making data request." + e.toString());
        }


    }

    @Override
    public void onRequestComplete(Request request) {
        resultCursor = new MatrixCursor(COLUMNS);

        String temperatureString = "";
        String liveIconName = "";

        if (request != null) {
            // A matching request without error takes its temperature and icon name from any Live
            // item. An empty temperature becomes the no_data string. Otherwise no_data is used
            // together with the fallback icon.
            if (request.equals(this.request) && !this.request.hasError()) {
                for (Data datum : this.request.getData()) {

                    if (datum instanceof Live) {
                        temperatureString = ((Live) datum).getTempAsFormattedString();
                        if ("".equals(temperatureString)) {
                            temperatureString = getContext().getString(R.string.no_data);
                        }
                        liveIconName = ((Live) datum).getConditionsImageString();
                    }
                }
            } else {
                temperatureString = getContext().getString(R.string.no_data);
                // Fallback icon when no live data is available.
                liveIconName = "cond010";

            }
            // The icon URL is the fixed base plus the icon name plus ".png"; for the fallback case
            // the URL ends in cond010.png.
            String iconName = "http://img.weather.example/forecast/icons/localized/50x42/en/trans/";
            iconName += liveIconName + ".png";

            // Dummy ID.
            resultCursor.addRow(new Object[] {Long.getLong("WeatherBug"), temperatureString, iconName});
        }
        // Only the request sent by makeWeatherRequest, compared by identity, releases the waiting
        // query.
        if (request == this.request) {
            answered.countDown();
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        // No rows are ever changed.
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

}
