/*
 * Runs as background work that looks up the background image for the current location and
 * announces it to the app by broadcast. doWork unpacks screen size, device size, location id, DMA,
 * a brand-wrap flag and an optional brand-wrap JSON object from the work input, then hands them to
 * fetchCurrentBackgroundImage on the same thread. That method builds and executes a background
 * image request from the current location's center coordinates. When ads are enabled and a brand
 * wrap was both requested and supplied, it also runs a brand-wrap request. The outcome goes out as
 * one UPDATE_BG_IMG broadcast.
 */
package com.aws.android.workers;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.work.Data;
import androidx.work.WorkerParameters;

import com.aws.android.ad.AdManager;
import com.aws.android.ad.AppNexusBrandWrapRequest;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.backgrounds.CurrentBackgroundImageRequest;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.ad.AppNexusBrandWrapObject;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

public class BackgroundImageWorker extends BaseWorker {

    public static final String logTag = "BackgroundImageWorker";

    /**
     * Holds the same Context passed to the base constructor; it is used here to build the image
     * request, check whether ads are enabled and send the broadcast.
     */
    public Context context;

    public BackgroundImageWorker(@NonNull Context context, @NonNull WorkerParameters params) {

        super(context, params);
        this.context = context;
    }

    @NonNull
    @Override
    public Result doWork() {

        if(LogImpl.getInstance().isDebugEnabled())
            LogImpl.getInstance().d(logTag + " doWork ");

        try {

            Data inputData = getInputData();

            if(inputData != null) {

                // Screen dimensions default to -1 when the input does not carry them, and are
                // passed on unchanged to both requests.
                int screenWidth = inputData.getInt("com.aws.action.elite.SCREEN_WIDTH", -1);
                int screenHeight = inputData.getInt("com.aws.action.elite.SCREEN_HEIGHT", -1);
                String deviceSize = inputData.getString("com.aws.action.elite.DEVICE_SIZE");
                String locId = inputData.getString("com.aws.action.elite.LOCATION_ID");
                String dma = inputData.getString("com.aws.action.elite.DMA");

                ObjectMapper objectMapper = new ObjectMapper();
                // Unknown and ignored properties in the brand wrap JSON must not abort the work.
                objectMapper.configure(DeserializationFeature.FAIL_ON_IGNORED_PROPERTIES, false);
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

                // Stays null when the input has no brand-wrap JSON, which later rules out the
                // brand-wrap request even if the flag asks for one.
                AppNexusBrandWrapObject.BrandWrap brandWrap = null;
                String brandWrapStr = inputData.getString("AppNexusBrandWrapObject");

                if (brandWrapStr != null) {

                    // A malformed JSON string throws here, which skips the fetch entirely and
                    // lands in the catch below.
                    brandWrap = objectMapper.readValue(brandWrapStr, AppNexusBrandWrapObject.BrandWrap.class);
                }

                boolean getBrandWrap = inputData.getBoolean("com.aws.action.elite.GETBRANDWRAP", false);
                String timeStamp = inputData.getString("com.aws.action.elite.TIMESTAMP");

                // The timestamp is only used in the debug log, so a missing one becomes the text
                // "null" rather than stopping the work.
                if (timeStamp == null) {
                    timeStamp = "null";
                }

                if (LogImpl.getInstance().isDebugEnabled())
                    LogImpl.getInstance().d(logTag + " doWork " + " " + timeStamp);

                fetchCurrentBackgroundImage(locId,
                        screenWidth, screenHeight, deviceSize, dma, getBrandWrap, brandWrap);
            }

        } catch (Exception ex) {

            if(LogImpl.getInstance().isDebugEnabled())
                LogImpl.getInstance().d(logTag + " doWork " + ex.getMessage());
        }

        // Success is returned even after an exception or an early return in the fetch, so
        // WorkManager does not retry this work.
        return Result.success();
    }


    public void fetchCurrentBackgroundImage(String locId,
                                            int screenWidth, int screenHeight,
                                            String deviceSize,
                                            String dma,
                                            boolean getBrandWrap,
                                            @Nullable AppNexusBrandWrapObject.BrandWrap brandWrap) {

        if(LogImpl.getInstance().isDebugEnabled()) {

            LogImpl.getInstance().d(logTag + " getCurrentBackgroundImage " + locId + " " + getBrandWrap);
        }

        // Without a current location there are no coordinates to send, so nothing is fetched and
        // no broadcast is made.
        if (LocationManager.getInstance().getCurrentLocation() == null) {

            return;
        }

        String displayLat = LocationManager.getInstance().getCurrentLocation().getCenterLatitudeAsString();
        String displayLong = LocationManager.getInstance().getCurrentLocation().getCenterLongitudeAsString();

        CurrentBackgroundImageRequest request =
                CurrentBackgroundImageRequest.create(context, null, "Default",
                        displayLat, displayLong, locId,
                        screenWidth, screenHeight, deviceSize);

        // A null request means create could not build one; the method then ends without a
        // broadcast.
        if (request == null) {

            return;
        }

        try {

            Command command = DataManager.getInstance().getCommand();
            // Runs synchronously on the worker thread, so the image id is read only after the
            // request has finished.
            request.execute(command, null);

            String imgId = request.getImageId();

            // A null image id is treated as a failed lookup, so the existing background is left as
            // it is and no broadcast goes out.
            if(imgId == null) {

                if(LogImpl.getInstance().isDebugEnabled()) {

                    LogImpl.getInstance().d(logTag + " getCurrentBackgroundImage CurrentBackGroundRequest failed. Do not update background.");
                }

                return;
            }

            String companionId = null;
            boolean brandWrapAvailable = false;

            // The brand-wrap request runs only when ads are enabled, the caller asked for a brand
            // wrap and a BrandWrap object was decoded; for example, with ads on and the flag set
            // but no JSON, the broadcast carries brandWrapAvailable false and a null companion id.
            if (AdManager.areAdsEnabled(context)) {

                if (getBrandWrap && (brandWrap != null)) {

                    AppNexusBrandWrapRequest brandWrapRequest =
                            new AppNexusBrandWrapRequest(null, locId, brandWrap, screenWidth, screenHeight);

                    brandWrapRequest.execute(null, null);

                    // Only a loaded brand wrap contributes its companion id; otherwise both values
                    // keep their defaults.
                    if (brandWrapRequest.getLoaded()) {

                        companionId = brandWrap.getCompanionId();
                        brandWrapAvailable = true;
                    }
                }
            }

            // Receivers get the location id and image id together with the brand-wrap outcome and
            // the original request flag, so they can tell a brand wrap that was not asked for from
            // one that failed to load.
            Intent intent = new Intent("com.aws.action.elite.UPDATE_BG_IMG")
                    .putExtra("com.aws.action.elite.ID", locId)
                    .putExtra("com.aws.action.elite.IMG_ID", imgId)
                    .putExtra("com.aws.action.elite.BRAND_WRAP_AVAILABLE", brandWrapAvailable)
                    .putExtra("com.aws.action.elite.COMPANION_ID", companionId)
                    .putExtra("com.aws.action.elite.GET_BRANDWRAP", getBrandWrap);

            context.sendBroadcast(intent);

        } catch(Exception e) {

            // Any exception from the requests or the broadcast is printed and swallowed, so no
            // broadcast follows a failure.
            e.printStackTrace();

        } catch(OutOfMemoryError e) {

            // OutOfMemoryError is caught as well, so running out of memory during the requests
            // ends the method the same way as an exception.
            e.printStackTrace();
        }
    }
}
