/*
 * Builds the card list for a content feed from a backend response. The last non-empty response is
 * saved to nowContent.json and reused whenever a response is null or empty. Unsupported card types
 * are dropped, the user's saved order is applied, embedded ad cards are inserted at intervals and
 * a Taboola card may be appended. The result is cached per location in SPCacheManager. The card
 * order lives in default shared preferences under two keys: ContentCardsOrder holds a JSON list of
 * type strings, and ContentCardsOrderChanged is a flag that decides whether applySavedOrder
 * reorders at all. createResponseProcessor packages the whole pipeline as an RxJava Function.
 */
package com.aws.android.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.aws.android.R;
import com.aws.android.ad.AdManager;
import com.aws.android.app.data.Content;
import com.aws.android.app.data.ContentListResponse;
import com.aws.android.content.ui.ContentFragmentEmbeddedAd;
import com.aws.android.content.ui.ContentFragmentTaboola;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.cache.SPCacheManager;
import com.aws.android.lib.security.utils.TextUtils;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.utils.FileUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.reactivex.functions.Function;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.ListIterator;

public class ContentListManager {
    private static final String TAG = ContentListManager.class.getSimpleName();

    /**
     * These are the only card types filterSupportedContent keeps. The match uses List.contains, so
     * it is exact and case-sensitive.
     */
    public static final ArrayList<String> contentTypes = new ArrayList<>();

    static {
        contentTypes.add("STORIES");
        contentTypes.add("PHOTOS");
        contentTypes.add("LS");
        contentTypes.add("SC");
        contentTypes.add("WEWD");
        contentTypes.add("SPARK");
        contentTypes.add("AIRQUALITY");
        contentTypes.add("FIRE");
        contentTypes.add("WIND");
        contentTypes.add("OBSERVATIONS");
        contentTypes.add("PRECIPITATION");
        contentTypes.add("UV");
        contentTypes.add("POLLEN");
        contentTypes.add("SUNMOON");
        contentTypes.add("FEATUREDVIDEOS");
        contentTypes.add("TABOOLA");
        contentTypes.add("COLDFLU");
        contentTypes.add("TRAFFICCAMSV2");
        contentTypes.add("WEATHERCAMS");
        contentTypes.add("COMMUTER");
    }

    /**
     * The returned function captures context and location, so each response it is applied to is
     * processed, written to file and cached for that location.
     */
    public static Function<ContentListResponse, ArrayList<Content>> createResponseProcessor(Context context, Location location) {
        return response -> processResponseFor(context, location, response);
    }

    private static ArrayList processResponseFor(Context context,  Location location, ContentListResponse response) throws Exception {
        return processResponse(context, response, location);
    }

    public static ArrayList<Content> processResponse(Context context, ContentListResponse response, Location location) {
        long start = System.currentTimeMillis();
        // Only a non-empty response overwrites nowContent.json. A null response, a null result or
        // an empty array falls back to the last saved copy, so an empty fetch still shows the
        // previous cards.
        if (response != null && response.result != null && response.result.length != 0) {
            try {
                // A failed write is logged and ignored, and processing goes on with the in-memory
                // response.
                FileUtils.writeToFile(context, "nowContent.json", new Gson().toJson(response));
            } catch (Exception e) {
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().debug("createResponseProcessor: " + e.getMessage());
                }
            }
            if (LogImpl.getLog().isDebugEnabled()) LogImpl.getLog().debug(TAG
                    + "Content from backend size: " + String.valueOf(response.result.length));
        } else {
             response = loadFromFile(context);
        }

        ArrayList<Content> out = new ArrayList<>();
        // If the file is missing, unreadable or itself empty, an empty list is returned and the
        // location cache is left untouched.
        if (null == response) {
            return out;
        } else {
            Content[] arrContent = response.result;
            if (arrContent == null || arrContent.length == 0) {
                return out;
            }
        }

        /*
         *  filter unsupported content
         */
        ArrayList<Content> filteredArrayList = filterSupportedContent(context,response.result);

        /*
         *  order as saved
         */
        ArrayList<Content> orderedArrayList = applySavedOrder(context,filteredArrayList);

        /*
         * insert embedded ads at regular intervals
         */
        if (AdManager.areAdsEnabled(context) && PreferencesManager.getInstance().isEmbeddedAdsEnabled()) {
            // Negative preference values fall back to 3. Zero is kept and takes the distance-zero
            // path below.
            int embedAdDistance = PreferencesManager.getInstance().getEmbeddedAdDistance();
            if (embedAdDistance < 0) embedAdDistance = 3;
            int maxAdCount = PreferencesManager.getInstance().getMaxEmbeddedAdCount();
            if (maxAdCount < 0) maxAdCount = 3;
            // The cap is also limited by list length. For example, 10 cards with distance 3 give
            // min(10/3, 3) = 3 ads. With distance 0 the cap is not reduced, and every ad is
            // inserted at index 0.
            if (embedAdDistance != 0) maxAdCount = Math.min(orderedArrayList.size() / embedAdDistance, maxAdCount);
            int oldArrIndex = 0;
            for (int i = 1; i <= maxAdCount; i++) {
                // oldArrIndex counts the ads inserted so far and selects each ad's placement. The
                // length of ContentFragmentEmbeddedAd.placementIds therefore caps the number of
                // ads, whatever maxAdCount allows.
                if (oldArrIndex < ContentFragmentEmbeddedAd.placementIds.length) {
                    // Adding oldArrIndex accounts for the ads already inserted. With distance 3,
                    // ads go to list indices 2, 6 and 10: each comes before every third content
                    // card, so two cards come before the first ad and three between each pair.
                    int newPosition = i * embedAdDistance + oldArrIndex;
                    // The list has grown by oldArrIndex, so this test equals i times the distance
                    // being at most the original card count, which the cap above already ensures
                    // when the distance is nonzero.
                    if (newPosition <= orderedArrayList.size()) {
                        Content content = new Content();
                        // Each inserted ad is a Taboola card when ads, embedded Taboola and device
                        // or tablet support all allow it; otherwise it is an EAD card. Both
                        // branches index by oldArrIndex, but only the EAD array's length is
                        // checked, so the Taboola array must be at least as long.
                        if (AdManager.areAdsEnabled(context) && PreferencesManager.getInstance().isTaboolaEmbeddedEnabled()
                                && (DeviceInfo.isTaboolaSupportedDevice(context) || PreferencesManager.getInstance().isTaboolaOnTabletEnabled())) {
                            content.id = String.valueOf(ContentFragmentTaboola.placementIds[oldArrIndex]);
                            content.type = "TABOOLA";
                            content.title = "TABOOLA";
                        } else {
                            content.id = ContentFragmentEmbeddedAd.placementIds[oldArrIndex];
                            content.type = "EAD";
                            content.title = ContentFragmentEmbeddedAd.title;
                        }
                        // newPosition counts from 1, so one is subtracted to get the list index.
                        // With distance 0, each ad is pushed to the front, ahead of the ones
                        // inserted earlier.
                        orderedArrayList.add(embedAdDistance == 0 ? 0 : newPosition - 1, content);
                        oldArrIndex++;
                    }
                }
            }
        }

        /*
         * insert taboola on bottom
         */
        if (AdManager.areAdsEnabled(context) && PreferencesManager.getInstance().isTaboolaNowFeedEnabled()
                && (DeviceInfo.isTaboolaSupportedDevice(context) || PreferencesManager.getInstance().isTaboolaOnTabletEnabled())) {
            Content contentReplacement = new Content();
            // The id is the decimal number of the string resource, not the resource's text.
            contentReplacement.id = String.valueOf(R.string.taboola_placement_now_feed);
            contentReplacement.type = "TABOOLA";
            contentReplacement.title = "TABOOLA";
            orderedArrayList.add(contentReplacement);
        }

        /*
         * cache new list
         */
        ContentListResponse listResponse = new ContentListResponse();
        // The cached list includes the inserted ad cards and the trailing Taboola card.
        listResponse.result = orderedArrayList.toArray(new Content[orderedArrayList.size()]);
        if (LogImpl.getLog().isDebugEnabled()) LogImpl.getLog().debug(TAG + " Saving to cache " + orderedArrayList.size());
        SPCacheManager.getInstance().putForLocation(location, listResponse);

        if (LogImpl.getLog().isDebugEnabled()) LogImpl.getLog().debug(TAG
                + "Time to complete processResponse " + (System.currentTimeMillis() - start));

        return orderedArrayList;
    }

    private static ContentListResponse loadFromFile(Context context) {
        // Load content from file if there is any
        ContentListResponse response = null;
        // A null or empty read leaves response null, so processResponse returns an empty list.
        String jsonText = FileUtils.readFromFile(context, "nowContent.json");
        if (!TextUtils.isEmpty(jsonText)) {
            LogImpl.getLog().debug(TAG + "Content from File: " + jsonText);
            try {
                // A parse failure is logged and also yields null.
                response = new Gson().fromJson(jsonText, ContentListResponse.class);
            } catch (Exception e) {
                if (LogImpl.getLog().isDebugEnabled()) LogImpl.getLog().debug(TAG + e.getMessage());
            }
        }
        return response;
    }

    /**
     * There are three cases. With no saved order, the incoming types are saved and the list is
     * kept as it came. With a saved order but the changed flag unset, the list is kept as it came
     * and nothing is saved. Otherwise the cards are rearranged to follow the saved types, and new
     * types go in front.
     */
    public static ArrayList<Content> applySavedOrder(Context context,  ArrayList<Content> arrayList) {
        /*
         * apply order as saved
         */
        ArrayList<Content> contentOrdered = new ArrayList<>();
        List<String> contentTitleSavedOrder = loadContentOrder(context);
        if (contentTitleSavedOrder == null || contentTitleSavedOrder.size() == 0 || !isContentOrderChanged(context)) {
            /*
             * at first case contentTitleSavedOrder will be null or size 0 and its will be set here
             * in second case if it was not changed just return arrayList as it came
             */
            boolean needToSave = contentTitleSavedOrder == null || contentTitleSavedOrder.size() == 0;
            List<String> contentTitleOrdered =  new ArrayList<>();
            for (Content content : arrayList) {
                contentTitleOrdered.add(content.type);
            }
            if(needToSave) {
                saveContentOrder(context, contentTitleOrdered);
            }
            contentOrdered.addAll(arrayList);
        } else {
            /*
             * fix order as saved
             */
            Deque<Content> newContent = new ArrayDeque<>();
            for (Content content :  arrayList) {
                if(!contentTitleSavedOrder.contains(content.type)) {
                    newContent.push(content);
                }
            }

            for (String contentTitle : contentTitleSavedOrder) {
                Content tempContent = new Content();
                tempContent.type = contentTitle;
                // The probe carries only a type, so the match depends on Content.equals. Only the
                // first match for each saved entry is added, and saved types absent from this
                // response are skipped but stay in the saved list.
                int pos = arrayList.indexOf(tempContent);
                if (pos >= 0) {
                    contentOrdered.add(arrayList.get(pos));
                }
            }

            while (!newContent.isEmpty()) {
                Content content = newContent.pop();
                contentOrdered.add(0, content);
                contentTitleSavedOrder.add(0, content.type);
            }

            // The saved list is rewritten with the new types prepended. The changed flag is not
            // reset here.
            saveContentOrder(context, contentTitleSavedOrder);
        }
        return contentOrdered;
    }

    public static ArrayList<Content> filterSupportedContent(Context context, com.aws.android.app.data.Content[] contents) {
        /*
         * filter unsupported content
         */
        if (contents == null || contents.length == 0)
            return new ArrayList<>();
        // The array is copied into a list that is only read; kept cards go into a separate list.
        ArrayList<Content> arrayList = new ArrayList<>(Arrays.asList(contents));
        ArrayList<Content> filteredArrayList = new ArrayList<>();
        ListIterator<Content> iterator = arrayList.listIterator();
        while (iterator.hasNext()) {
            Content currentContent = iterator.next();
            if (contentTypes.contains(currentContent.type) &&
                    (WBUtils.isUserInUnitedStates() && WBUtils.isCommuterAvailable() || !currentContent.type.equalsIgnoreCase("COMMUTER"))) {
                filteredArrayList.add(currentContent);
            }
        }
        return filteredArrayList;
    }



    public static List<String> loadContentOrder(Context context) {
        try {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            Gson gson = new Gson();
            // A missing key gives an empty string, which Gson parses to null. Callers therefore
            // see null on first run as well as after a parse error, and both count as no saved
            // order.
            String json = prefs.getString("ContentCardsOrder", "");
            if (LogImpl.getLog().isDebugEnabled()) LogImpl.getLog().debug(TAG + "Get SpotlightOrder " + json);
            java.lang.reflect.Type type = new TypeToken<List<String>>() {}.getType();
            return gson.fromJson(json, type);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static void saveContentOrder(Context context, List<String> contentOrder) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        if (contentOrder == null) {
            // Removing the key makes the next load return null, so applySavedOrder treats the next
            // response as a first run and saves its order afresh.
            editor.remove("ContentCardsOrder");
        } else {
            Gson gson = new Gson();
            String json = gson.toJson(contentOrder);
            LogImpl.getLog().debug(TAG + "Set SpotlightOrder " + json);
            editor.putString("ContentCardsOrder", json);
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a load in the same process sees the new value straight away.
        editor.apply();
    }

    /**
     * Only when this flag is true does applySavedOrder reorder cards; isContentOrderChanged reads
     * false while the flag has never been set.
     */
    public static void setContentOrderChanged(Context context, boolean changed) {
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putBoolean("ContentCardsOrderChanged", changed);
        editor.apply();
    }

    public static boolean isContentOrderChanged(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean("ContentCardsOrderChanged", false);
    }
}
