/*
 * Picks and loads the screen background for a location, with the lookup run off the main thread in
 * an AsyncTask. A call to updateImage on the shared instance starts a SetBgImageTask, giving it
 * the stored context and the activity reference. The task reads and updates the static imageCache,
 * which holds the file last shown for each location id. It also saves the current companion id to
 * default shared preferences and may broadcast an ad refresh. When a new drawable results and the
 * activity is still alive, onPostExecute hands it to the activity. setContext and setActivity must
 * be called before updateImage, because the task uses both.
 */
package com.aws.android.app;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.aws.android.elite.R;
import com.aws.android.lib.backgrounds.BackgroundImageManager;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.prefs.PreferencesManager;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentHashMap;

public class UIBgManager {
    public static final String TAG = UIBgManager.class.getSimpleName();
    /**
     * Maps a location id to the image last shown for it; entries are replaced, never removed, and
     * tasks from any thread read and write it.
     */
    public static final ConcurrentHashMap<String, DisplayImgCache> imageCache = new ConcurrentHashMap<>();
    public static final UIBgManager INSTANCE = new UIBgManager();
    /**
     * Held strongly on the single shared instance; every task built by updateImage reads its
     * resources and preferences from it.
     */
    @Nullable
    public Context context;
    /**
     * Weak, so a destroyed activity can still be reclaimed; null until setActivity runs, and each
     * task receives this same reference object.
     */
    public WeakReference<IBgImageActvity> bgImageActivity = null;

    public static ConcurrentHashMap getImageCache() {
        return imageCache;
    }

    public static String getTag() {
        return TAG;
    }

    public static UIBgManager getInstance() {
        return INSTANCE;
    }

    public void setContext(Context context) {
        this.context = context;
    }


    public void setActivity(IBgImageActvity activity) {
        this.bgImageActivity = new WeakReference<>(activity);
    }

    /**
     * Each call starts a new task that runs at once; tasks already running are not cancelled.
     */
    public void updateImage(
            String locationId,
            String imageId,
            boolean brandWrapAvailable,
            String companionId,
            boolean getBrandWrap,
            boolean showDefaultImg,
            boolean calledToUpdateBlur,
            boolean blurImage) {
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + "-updateImage-> locationId:" + locationId + ", imageId:" + imageId
                    + ", brandWrapAvailable:" + brandWrapAvailable + ", companionId:" + companionId
                    + ", getBrandWrap:" + getBrandWrap + ", showDefaultImg:" + showDefaultImg
                    + ", calledToUpdateBlur:" + calledToUpdateBlur
                    + ", blurImage:" + blurImage);
        }
        new UIBgManager.SetBgImageTask(context, bgImageActivity, locationId,
                imageId, brandWrapAvailable, companionId, getBrandWrap, showDefaultImg,
                calledToUpdateBlur, blurImage)
                .execute();
    }

    /**
     * Receives the chosen drawable on the main thread; showCredits is true only for a normal image
     * change, not for the default-image or blur-refresh paths.
     */
    public interface IBgImageActvity {
        void updateImage(BitmapDrawable drawable, boolean showCredits);
    }


    /**
     * Records what is on screen for one location; displayedFileName is compared with each newly
     * computed path to decide whether the UI needs a new drawable.
     */
    public static class DisplayImgCache {
        public String displayedFileName;
        public String imageId;
        public boolean isDisplayedImgBrandWrap;
        public String locationId;
        public String companionId;

        public DisplayImgCache(String imageId, boolean isBrandWrap, String displayedFileName, String companionId, String locationId) {
            this.imageId = imageId;
            this.isDisplayedImgBrandWrap = isBrandWrap;
            this.displayedFileName = displayedFileName;
            this.companionId = companionId;
            this.locationId = locationId;
        }

        /**
         * The update paths work on this copy so their changes reach the shared map only when they
         * put it back explicitly.
         */
        @Override
        public DisplayImgCache clone() {
            return new DisplayImgCache(imageId, isDisplayedImgBrandWrap, displayedFileName, companionId, locationId);
        }

        public String getCompanionId() {
            return companionId;
        }

        public String getDisplayedFileName() {
            return displayedFileName;
        }

        public String getImageId() {
            return imageId;
        }

        public boolean isDisplayedImgBrandWrap() {
            return isDisplayedImgBrandWrap;
        }

        public void setDisplayedFileName(String displayedFileName) {
            this.displayedFileName = displayedFileName;
        }

        /**
         * Leaves out locationId.
         */
        @Override
        public String toString() {
            return " imageId: " + imageId
                    + " isDisplayedImgBrandWrap: " + isDisplayedImgBrandWrap
                    + " displayedFileName:" + displayedFileName + " companionId: " + companionId;
        }
    }

    /**
     * Each task runs once; fields such as companionId and locationId are overwritten during
     * doInBackground, and the finally block stores their final values.
     */
    public static class SetBgImageTask extends AsyncTask<Void, Void, BitmapDrawable> {
        public Context context;
        public WeakReference<IBgImageActvity> activity;
        public String imageId;
        public String companionId;
        public boolean brandWrapAvailable;
        public String locationId;
        public DisplayImgCache cache;
        public boolean getBrandWrap;
        public boolean showDefaultImg;
        public boolean calledToUpdateBlur;
        /**
         * Stays false on the default-image path and on early exits; otherwise it is set from the
         * brand-wrap SDK switch.
         */
        public boolean refreshAd = false;
        public boolean blurImage;

        public SetBgImageTask(Context context, WeakReference<IBgImageActvity> activity,
                       String locationId, String imageId,
                       boolean isBrandWrap, String companionId,
                       boolean getBrandWrap, boolean showDefaultImg,
                       boolean calledToUpdateBlur, boolean blurImage) {
            this.context = context;
            this.activity = activity;
            this.locationId = locationId;
            this.imageId = imageId;
            this.brandWrapAvailable = isBrandWrap;
            this.companionId = companionId;
            this.getBrandWrap = getBrandWrap;
            this.showDefaultImg = showDefaultImg;
            this.calledToUpdateBlur = calledToUpdateBlur;
            this.blurImage = blurImage;
        }

        /**
         * Has three paths: default image, blur refresh of the current image, and a new image or
         * brand wrap. A null result means "leave the screen as it is". Any exception gives null,
         * and the finally block still stores companionId and may broadcast.
         */
        @Override
        public BitmapDrawable doInBackground(Void... params) {
            BitmapDrawable backgroundDrawable = null;

            try {

                int orientation =
                        context.getResources().getConfiguration().orientation;
                boolean sdkEnabled = PreferencesManager.getInstance().isBrandwrapsEnabled();
                boolean locationAvailable = locationId != null;

                // The null check on imageCache can never fail; the lookup is what matters, so an
                // unknown or null locationId counts as no cache.
                boolean cacheAvailable = imageCache != null && locationAvailable && imageCache.get(locationId) != null;


                // Shows the cached image again if its file exists, otherwise the bundled default;
                // in both cases companionId is cleared and no ad refresh is asked for.
                if (showDefaultImg) {
                    if (cacheAvailable) {
                        this.cache = imageCache.get(locationId);
                        String backgroundPath;

                        // A cached brand wrap is reused only while the SDK switch is on; when it
                        // is off, the default image with the cached imageId is used instead.
                        if (sdkEnabled && cache.isDisplayedImgBrandWrap()) {
                            backgroundPath = getLocationImagePath(orientation, cache.getCompanionId());
                        } else {
                            backgroundPath = getDefaultImagePath(orientation, this.cache.getImageId());
                        }

                        if (blurImage) {
                            backgroundPath = BackgroundImageManager.getBlurredImagePath(backgroundPath);
                        }

                        File bgImageFile = BackgroundImageManager.getImageFile(context, backgroundPath);
                        if (bgImageFile.exists()) {
                            backgroundDrawable =
                                    new BitmapDrawable(context.getResources(),
                                            bgImageFile.getAbsolutePath());

                            // This path edits the shared entry in place, with no clone, and puts
                            // it back under the same key.
                            this.cache.setDisplayedFileName(backgroundPath);
                            imageCache.put(locationId, cache);
                        } else {
                            // A cached entry whose file has vanished leaves no drawable, so the
                            // default fallback below is reached as when there was no cache entry
                            // at all.
                            backgroundDrawable = null;
                        }
                    }

                    // Writes a placeholder entry, imageId "-1" with file name "bg_default", so
                    // later calls treat the bundled default as the image on screen.
                    if (backgroundDrawable == null) {
                        if (locationId == null) {
                            locationId = "1";
                        }
                        this.cache = new DisplayImgCache("-1", false, "bg_default", null, locationId);
                        imageCache.put(locationId, cache);
                        backgroundDrawable = getDefaultDrawable(blurImage);

                    }

                    companionId = null;
                    refreshAd = false;
                    return backgroundDrawable;
                }


                // Past this point a location id is required; with none, the task shows nothing and
                // the finally block saves the incoming companionId unchanged.
                if (!locationAvailable) {
                    return null;
                }

                if (cacheAvailable) {
                    // Without a cache entry, cache stays null: the blur branch then does nothing,
                    // and the update branch treats any existing file as a change.
                    this.cache = imageCache.get(locationId).clone();
                }

                refreshAd = sdkEnabled;

                // Only switches between the blurred and sharp versions of what the cache says is
                // on screen; it ignores the imageId and companionId passed in.
                if (calledToUpdateBlur) {
                    if (cache != null) {
                        String backgroundPath;

                        if (sdkEnabled && cache.isDisplayedImgBrandWrap()) {
                            companionId = cache.getCompanionId();
                            backgroundPath = getLocationImagePath(orientation, companionId);
                        } else {
                            companionId = null;
                            backgroundPath = getDefaultImagePath(orientation, this.cache.getImageId());
                        }


                        // A blurred background clears companionId, so no companion ad id is saved
                        // while blur is shown.
                        if (blurImage) {
                            companionId = null;
                            backgroundPath = BackgroundImageManager.getBlurredImagePath(backgroundPath);
                        }

                        File bgImageFile = BackgroundImageManager.getImageFile(context, backgroundPath);

                        if (bgImageFile.exists()) {
                            // Same path, ignoring case, as the one already shown: return null so
                            // onPostExecute leaves the screen as it is.
                            if (this.cache != null && this.cache.getDisplayedFileName().equalsIgnoreCase(backgroundPath)) {
                                // background not changed, no need to update UI
                                backgroundDrawable =
                                        null;
                            } else {
                                // background changed, need to update UI
                                this.cache.setDisplayedFileName(backgroundPath);
                                imageCache.put(locationId, cache);

                                backgroundDrawable = new BitmapDrawable(context.getResources(),
                                        bgImageFile.getAbsolutePath());
                            }
                        } else {
                            // The file for the cached image is gone, so fall back to the bundled
                            // default and reset the cache entry as on the default path.
                            companionId = null;

                            if (locationId == null) {
                                locationId = "1";
                            }
                            this.cache = new DisplayImgCache("-1", false, "bg_default", null, locationId);
                            imageCache.put(locationId, cache);
                            backgroundDrawable = getDefaultDrawable(blurImage);
                        }
                    }
                } else {
                    String backgroundPath;
                    File bgImageFile;

                    // Keeps the brand wrap already shown unless the caller asks for a new one;
                    // only companionId is restored, so the drawable stays null and the UI is not
                    // redrawn.
                    if (sdkEnabled && cache != null && cache.isDisplayedImgBrandWrap() && !getBrandWrap) {
                        companionId = cache.getCompanionId();
                    } else {

                        // companionId must be non-null here, because getLocationImagePath passes
                        // it to removeEqualSigns.
                        if (brandWrapAvailable) {
                            backgroundPath = getLocationImagePath(orientation, companionId);
                        } else {
                            companionId = null;
                            backgroundPath = getDefaultImagePath(orientation, imageId);
                        }
                        if (blurImage) {
                            backgroundPath = BackgroundImageManager.getBlurredImagePath(backgroundPath);
                        }

                        bgImageFile = BackgroundImageManager.getImageFile(context, backgroundPath);

                        // If the file is missing, nothing changes: no drawable is returned and the
                        // cache keeps its old entry.
                        if (bgImageFile.exists()) {
                            if (cache != null && cache.getDisplayedFileName().equalsIgnoreCase(backgroundPath)) {
                                // background not changed, no need to update UI
                                backgroundDrawable =
                                        null;
                            } else {
                                // background changed, need to update UI
                                DisplayImgCache displayImgCache = new DisplayImgCache(imageId, brandWrapAvailable, backgroundPath, companionId, locationId);
                                imageCache.put(locationId, displayImgCache);

                                if (blurImage) {
                                    companionId = null;
                                }

                                backgroundDrawable = new BitmapDrawable(context.getResources(),
                                        bgImageFile.getAbsolutePath());
                            }
                        }
                    }
                }

            } catch (Exception e) {
                LogImpl.getLog().d(UIBgManager.getTag() + " refreshAd-companionId Exception" + e.getMessage());
                backgroundDrawable = null;
            } finally {
                if (LogImpl.getLog().isDebugEnabled()) {
                    LogImpl.getLog().d("BGIMG-SetBgImageTask: setting companionId:" + companionId + " refreshAd:" + refreshAd + " locationId: " + locationId);
                }

                // store the companion id for ads and ask the tabs to reload their ad if needed
                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                // Runs on every outcome, including exceptions and early returns, so the saved
                // companion id always matches the last task to finish.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("admarvelcompanionidkey", companionId);
                editor.apply();

                // Asks the tabs to reload their ad through the tab ad refresh broadcast; this only
                // happens on the non-default paths, and only while the SDK switch is on.
                if (refreshAd) {
                    LogImpl.getLog().d(UIBgManager.getTag() + " refreshAd-companionId" + companionId);
                    Intent intent = new Intent("com.aws.action.elite.TAB_REFRESH_AD");
                    context.sendBroadcast(intent);
                }

            }
            return backgroundDrawable;
        }

        /**
         * Builds the file key for a stock image; every orientation other than portrait, including
         * undefined, uses the landscape variant.
         */
        public final String getDefaultImagePath(int orientation, String imageId) {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                return BackgroundImageManager.makeFileKey("Default", imageId, "Portrait");
            } else {
                return BackgroundImageManager.makeFileKey("Default", imageId, "Landscape");
            }
        }

        /**
         * Builds the brand-wrap file name from the task's own locationId and the companion id with
         * its equals signs removed.
         */
        public final String getLocationImagePath(int orientation, @NonNull String companionId) {
            String imagePathId = BackgroundImageManager.removeEqualSigns(companionId);

            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                return BackgroundImageManager.makeWrapName(
                        "Portrait",
                        locationId,
                        imagePathId);
            } else {
                return BackgroundImageManager.makeWrapName(
                        "Landscape",
                        locationId,
                        imagePathId);
            }
        }

        /**
         * Loads a bundled resource, sharp or blurred, so a drawable is available even when no
         * downloaded file exists.
         */
        public final BitmapDrawable getDefaultDrawable(boolean blurImage) {
            BitmapDrawable backgroundDrawable;
            if (!blurImage) {
                backgroundDrawable =
                        (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.bg_default);
            } else {
                backgroundDrawable =
                        (BitmapDrawable) ContextCompat.getDrawable(context, R.drawable.bg_default_blur);
            }
            return backgroundDrawable;
        }

        /**
         * Skips the update when there is no new drawable, when the activity has been reclaimed, or
         * when the task was cancelled.
         */
        @Override
        public void onPostExecute(BitmapDrawable backgroundDrawable) {
            if (backgroundDrawable != null &&
                    this.activity.get() != null && !this.isCancelled()) {
                this.activity.get().updateImage(backgroundDrawable,
                        !showDefaultImg && !calledToUpdateBlur);
            }
        }
    }
}
