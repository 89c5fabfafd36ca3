package com.aws.android.lib.backgrounds;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.aws.android.lib.data.Command;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;
import com.aws.android.lib.security.UrlUtils;

import java.io.File;
import java.net.URL;
import java.util.List;

/**
 * Fetches the background image for the weather at a place: asks the background image service
 * (the config's "CurrentBackgroundImageRequest" URL) which image fits the place and this device's
 * size, downloads its portrait and landscape forms that are not on the device yet, crops them to
 * the screen, and keeps them with their blurred copies under the names BackgroundImageManager
 * gives them (makeFileKey(name, image id, orientation)). getImageId() is the image's id, null
 * when the request failed.
 */
public class CurrentBackgroundImageRequest extends Request {

    public static final String TAG = "CurrentBackgroundImageRequest";

    private final Context context;
    private final String name;
    private final String latitude;
    private final String longitude;
    private final int width;
    private final int height;
    private final String deviceSize;
    private String imageId;

    private CurrentBackgroundImageRequest(Context context, RequestListener listener, String name, String latitude,
                                          String longitude, int width, int height, String deviceSize) {
        super(listener);
        this.context = context;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
        this.width = width;
        this.height = height;
        this.deviceSize = deviceSize;
    }

    /**
     * Null when the place or the device's size id is unknown: no image can be chosen then. The
     * image does not depend on which saved location asks (locationId), only on its place.
     */
    @Nullable
    public static CurrentBackgroundImageRequest create(Context context, RequestListener listener, String name,
                                                       String latitude, String longitude, String locationId,
                                                       int width, int height, String deviceSize) {
        if (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude) || TextUtils.isEmpty(deviceSize)) {
            return null;
        }
        return new CurrentBackgroundImageRequest(context, listener, name, latitude, longitude, width, height,
                deviceSize);
    }

    @Nullable
    public String getImageId() {
        return imageId;
    }

    @Override
    protected void getData(Command command) throws Exception {
    }

    @Override
    public void execute(Command command, Cache cache) throws Exception {
        String base = command == null ? null : command.get(TAG);
        if (TextUtils.isEmpty(base)) {
            setError(TAG + " has no URL");
            return;
        }
        URL url = UrlUtils.signUrl("GET", "", new URL(base + (base.contains("?") ? "&" : "?")
                + "la=" + latitude + "&lo=" + longitude + "&sizeid=" + deviceSize));
        String json = Http.getAsStringWithHandler(url.toString(), this);
        if (hasError() || TextUtils.isEmpty(json)) {
            setError(url.toString(), "Empty Response", 6);
            return;
        }
        List<BackgroundImage> images = BackgroundImageManager.parseImages(context, json);
        if (images.isEmpty()) {
            setError(url.toString(), "No image for " + deviceSize, 6);
            return;
        }
        for (BackgroundImage image : images) {
            if (!save(image)) {
                return;
            }
        }
        imageId = images.get(0).getImageId();
    }

    /** Downloads, crops and keeps one image with its blurred copy; an image kept before stays. */
    private boolean save(BackgroundImage image) {
        String fileName = BackgroundImageManager.makeFileKey(name, image.getImageId(), image.getOrientation());
        File file = BackgroundImageManager.getImageFile(context, fileName);
        if (file.exists()) {
            return true;
        }
        Bitmap bitmap = Http.loadBitmap(image.getUrl());
        if (bitmap == null) {
            setError(image.getUrl(), "Image not loaded", 6);
            return false;
        }
        boolean landscape = image.getOrientation() != null && image.getOrientation().contains("Landscape");
        bitmap = BackgroundImageManager.cropToAspect(bitmap, landscape, width, height);
        BackgroundImageManager.saveBitmap(context, bitmap, file.getAbsolutePath());
        Bitmap blurred = BackgroundImageManager.getInstance().blur(bitmap);
        if (blurred != null) {
            BackgroundImageManager.saveBitmap(context, blurred,
                    BackgroundImageManager.getBlurredImagePath(file.getAbsolutePath()));
        }
        if (LogImpl.getLog().isDebugEnabled()) {
            LogImpl.getLog().d(TAG + " saved " + file.getAbsolutePath());
        }
        return true;
    }
}
