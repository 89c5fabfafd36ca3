/*
 * Downloads CMS metadata as JSON and turns it into a CmsMetaData list of CmsItemData entries that
 * is held in metaData. getData(Command) builds the request URL from the command plus device model
 * and make, fetches it, and parses it. Any fetch, syntax or field error leaves metaData null.
 * checkCache and cacheData load and store the parsed result under one fixed cache key, and
 * clearPostedCache removes that key. getData() hands out a copy of whatever result is held.
 */
package com.aws.android.lib.request.cms;

import android.os.Build;

import androidx.annotation.Nullable;

import com.aws.android.lib.Constants;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.CmsItemData;
import com.aws.android.lib.data.CmsMetaData;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.Data;
import com.aws.android.lib.device.ErrorHandler;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.manager.CacheManager;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.request.cache.CacheRequest;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request metadata from cms
 *
 */
public class CmsMetaDataRequest extends CacheRequest {

    /** The cache key for the metadata. */
    private static String descriptorKey = "CmsMetaDataDescriptor";
    private static final String TAG = "CmsMetaDataRequest";
    private int requestType;

    /** The parsed metadata to return to the data manager. */
    private CmsMetaData metaData;


    /**
     * Instantiates a new cms meta data request.
     *
     * @param listener the listener
     */
    public CmsMetaDataRequest(RequestListener listener) {
        super(listener);
        // The cache lifetime is looked up under the same name that getData(Command) uses as the
        // command key for the URL.
        cacheDuration = CacheManager.getCacheInterval("CmsMetaDataRequest");
        this.requestType = 1;
    }

    /**
     * Gets the meta data.
     *
     * @return the meta data
     */
    public CmsMetaData getMetaData() {
        return metaData;
    }

    /**
     * Only the first element of the outer array is read, and its inner list sets the item count.
     * For example, 3 inner entries with one flagged indexOn false yield 2 items. Any
     * JSONException, including an empty outer array or a missing field in one item, discards all
     * items and returns null.
     */
    private CmsMetaData parseMetaData(JSONObject incomingMetaData) {
        CmsMetaData metaData;
        if (incomingMetaData != null) {
            ArrayList<CmsItemData> metaDataItems = null;
            try {
                JSONArray customTableItemMetaData = incomingMetaData.getJSONArray("customtableitem_encustomtable_customindexes");
                int customTableItems = customTableItemMetaData.getJSONObject(0).getJSONArray("encustomtable_customindexes").length();
                metaDataItems = new ArrayList<CmsItemData>();

                for (int i = 0; i < customTableItems; i++) {
                    CmsItemData itemData = null;
                    itemData = parseItem((JSONObject) customTableItemMetaData.getJSONObject(0).getJSONArray("encustomtable_customindexes").getJSONObject(i));
                    if (itemData != null) {
                        metaDataItems.add(itemData);
                    }
                }
                metaData = new CmsMetaData(metaDataItems);
            } catch (JSONException e) {
                e.printStackTrace();
                metaData = null;
            }
        } else {
            metaData = null;
        }

        return metaData;

    }

    /**
     * Maps a site id through the site id table in Constants
     *
     * @param siteId
     * @return
     */
    @Nullable
    private String getSiteId(@Nullable String siteId) {
        return Constants.numericCodeMap.get(siteId);
    }

    /**
     * Parse individual metadata items
     *
     * @param jsonObject
     * @return CmsItemData object for metadata item
     * @throws JSONException
     */
    private CmsItemData parseItem(JSONObject jsonObject) throws JSONException {

        // skip items whose index flag is off; items without the flag are kept
        if (!jsonObject.optBoolean("indexOn", true)) {
            return null;
        }
        CmsItemData cmsItemData = new CmsItemData();

        cmsItemData.spotlightIconUrl = jsonObject.getString("Lifestyles_Card_Icon_2x");
        cmsItemData.url = jsonObject.getString("URL");
        cmsItemData.title = jsonObject.getString("Title");
        // Each numeric id is converted to its decimal string before lookup, so 123 is looked up as
        // "123".
        cmsItemData.androidSiteId = getSiteId(Integer.toString(jsonObject.getInt("AndroidSiteId")));
        cmsItemData.androidSiteIdRect = getSiteId(Integer.toString(jsonObject.getInt("AndroidSiteIdRect")));
        cmsItemData.androidSiteIdLeaderboard = getSiteId(Integer.toString(jsonObject.getInt("AndroidSiteIdLeaderboard")));
        cmsItemData.listIconUrl = jsonObject.getString("Lifestyles_List_Icon_2x");

        return cmsItemData;
    }

    @Override
    public void cacheData (Cache cache) {
        // Null or empty results are never cached, so a failed or empty fetch does not hide the
        // data from later requests.
        if (metaData != null && metaData.getMetaDataList() != null
            && metaData.getMetaDataList().size() > 0
                && cache!=null) {

            cache.putData(metaData, descriptorKey);
        }
    }

    @Override
    public boolean checkCache(Cache cache) {
        // See if we are cached
        CmsMetaData cachedMetaData = (CmsMetaData) cache.loadData(
                new CmsMetaData(), descriptorKey, getCacheDuration());
        if (cachedMetaData != null) {
            metaData = cachedMetaData;
            return true;
        } else {
            return false;

        }
    }

    @Override
    public void clearPostedCache () {

        // Removes the same key that cacheData writes and checkCache reads.
        DataManager.getInstance().getRequestManager().getCache().remove(descriptorKey);
    }

    /**
     * Actual network call to server, opens stream, parses json into object
     */
    @Override
    public void getData(Command cmd) throws Exception {

        String radarMetaDataURLString = cmd.get("CmsMetaDataRequest");
        // The parameters are appended with "&", so the command's URL is expected to already carry
        // a query. The values are URL-encoded, so a model such as "Pixel 7" is sent as "Pixel+7".
        radarMetaDataURLString += "&devicemodel=" + URLEncoder.encode(Build.MODEL, "UTF-8");
        radarMetaDataURLString += "&devicemake=" + URLEncoder.encode(Build.MANUFACTURER, "UTF-8");

        String jsonString = Http.getAsStringWithHandler(radarMetaDataURLString, new ErrorHandler() {

            // Failures reported here are only logged, and the request itself is not changed by
            // them.
            public void setError(String url, String errorMessage, int errorType) {

                // log error
                LogImpl.getLog().debug(TAG + "url : " + url + ", " + "errorMessage : " + errorMessage + ", " + "errorType : " + errorType);

            }
        });

        // A null body clears any earlier result instead of keeping stale metadata.
        if (jsonString != null) {
            LogImpl.getLog().error(jsonString);
            JSONObject json;


            // Malformed JSON clears the result and returns early, without calling parseMetaData.
            try {
                json = new JSONObject(jsonString);
            } catch (JSONException e) {
                metaData = null;

                e.printStackTrace();
                return;
            }
            metaData = parseMetaData(json);

        } else {
            metaData = null;
        }
    }

    @Override
    public Data[] getData () {
        // Returns the held result through copy() as a single-element array.
        return new Data[] { metaData.copy() };
    }

}
