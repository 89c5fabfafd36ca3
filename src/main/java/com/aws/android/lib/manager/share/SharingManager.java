/*
 * Builds an ACTION_SEND intent and opens the system chooser with it. The title goes into both the
 * title and subject extras, and the body is always added as plain text. When a capture target is
 * given, the view is turned into a bitmap, written to a temp file in external storage and attached
 * as a content URI from SharingFileProvider. On API 26+ with a window the image comes from
 * PixelCopy, and the chooser starts later from its main-thread callback. Otherwise the view is
 * drawn to a canvas and the chooser starts at once.
 */
package com.aws.android.lib.manager.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.view.PixelCopy;
import android.view.View;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class SharingManager {

    /**
     * Shared by startChooser and the URI lookup, so it must stay valid until the chooser has been
     * started, which may be after share returns.
     */
    public Context context;

    public SharingManager(Context context) {
        this.context = context;
    }

    /**
     * Runs from the PixelCopy callback. A null bitmap means the capture failed: the text-only
     * intent is still shared. Any exception while saving or building the URI is printed, and the
     * chooser still opens without the image.
     */
    private void shareWithBitmap(Intent shareIntent, String chooserTitle, Bitmap bitmap) {
        if (bitmap != null) {
            try {
                // Save bitmap to the temp file and return this file uri
                File imageFile = createImageFile();
                saveBitmap(imageFile, bitmap);

                // Lets the app the user picks open the content URI without holding any storage
                // permission of its own.
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Replaces the text/plain type set by putTextBody, while the EXTRA_TEXT body stays
                // on the intent alongside the stream.
                shareIntent.setType("image/jpeg");
                shareIntent.putExtra(Intent.EXTRA_STREAM, SharingFileProvider.getShareUri(context, imageFile));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        startChooser(shareIntent, chooserTitle);
    }

    // Share text, optionally with a screenshot of the capture target
    public void share(Window window,
                      String chooserTitle,
                      String title,
                      String body, View captureTarget) {
        // Share
        Intent shareIntent = createShareIntent(title);

        // Put data
        putTextBody(shareIntent, body != null ? body : "");

        // There are three paths: asynchronous window capture, synchronous view drawing, or text
        // only.
        if (captureTarget != null) {
            // API 26+
            if (window != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // share returns before the chooser appears. The lambda keeps shareIntent and opens
                // the chooser only once PixelCopy reports back.
                captureScreenshot(window, captureTarget, bitmap -> {
                    shareWithBitmap(shareIntent, chooserTitle, bitmap);
                });
            }
            // Draw view into the image
            else {
                // Also used on API 26+ when no window is given. This draws only the view's own
                // content, not what lies over it on screen.
                attachViewScreenshot(shareIntent, captureTarget);
                startChooser(shareIntent, chooserTitle);
            }
        } else {
            startChooser(shareIntent, chooserTitle);
        }
    }

    @NonNull
    public final Intent createShareIntent(@NonNull String title) {
        // No type is set here. putTextBody or the image attachment sets it later.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TITLE, title);
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        return shareIntent;
    }

    /**
     * Names the file from the pattern "JPEG_" plus yyyyMMdd_HHmmss plus "_". createTempFile adds
     * random digits, so two captures in the same second still get distinct files. Locale.ENGLISH
     * keeps the digits ASCII on any device locale. Returns null only when neither storage
     * directory is available.
     */
    public final File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.ENGLISH).format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        // The public Pictures folder is used only while external storage is mounted. In every
        // other case it falls back to the storage root.
        File storageDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                : null;
        if (storageDir == null)
            storageDir = Environment.getExternalStorageDirectory();
        if (storageDir != null) {
            if (!storageDir.exists()) {
                // The mkdirs result is not checked. If the folder still does not exist,
                // createTempFile throws IOException to the caller.
                storageDir.mkdirs();
            }
            return File.createTempFile(imageFileName, ".jpg", storageDir);
        }
        return null;
    }

    /**
     * Allocates a bitmap at the view's current size, for example 1080x600 at 4 bytes per pixel,
     * which is 2,592,000 bytes. A view that has not been laid out (width or height 0) makes
     * createBitmap throw, which is caught, and null is returned.
     */
    public final Bitmap captureView(View captureTarget) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(captureTarget.getWidth(),
                    captureTarget.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            captureTarget.draw(canvas);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Receives null whenever capture fails, so implementations must handle a null bitmap.
     */
    public interface OnScreenShotCapturedListener {
        void onCaptured(Bitmap bitmap);
    }

    /**
     * Copies pixels from the window surface, so overlapping content is included.
     * getLocationInWindow gives the view's top-left corner. A 1080x600 view at (0, 200) gives the
     * source rect (0, 200, 1080, 800). Failures before the request report null synchronously.
     * Results arrive on the main thread through the Handler.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    public final void captureWindow(Window window, View captureTarget,
                                    OnScreenShotCapturedListener listener) {
        try {
            // Create a bitmap of the appropriate size to receive the screenshot.
            Bitmap bitmap =
                    Bitmap.createBitmap(
                            captureTarget.getWidth(),
                            captureTarget.getHeight(),
                            Bitmap.Config.ARGB_8888);

            // Request PixelCopy
            int[] location = new int[2];
            captureTarget.getLocationInWindow(location);
            Rect srcRect = new Rect(location[0], location[1],
                    location[0] + captureTarget.getWidth(), location[1] + captureTarget.getHeight());
            // Any PixelCopy result other than SUCCESS is reported as null, so callers never
            // receive a partly filled bitmap.
            PixelCopy.request(window, srcRect, bitmap, i -> {
                if (listener != null) {
                    if (i == PixelCopy.SUCCESS) {
                        listener.onCaptured(bitmap);
                    } else
                        listener.onCaptured(null);
                }
            }, new Handler(Looper.getMainLooper()));
        } catch (Exception e) {
            e.printStackTrace();
            if (listener != null)
                listener.onCaptured(null);
        }
    }

    /**
     * Writes lossless PNG, so the quality value of 100 has no effect. If the stream cannot be
     * opened, nothing is written and the bitmap is not recycled.
     */
    public final void saveBitmap(File targetFile, Bitmap bitmap) {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(targetFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.flush();
                    fileOutputStream.close();
                    // The bitmap is unusable after this, so callers must not draw or reuse it once
                    // saveBitmap returns.
                    bitmap.recycle();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Sets the MIME type through BodyType.toString, which gives "text/plain".
     */
    public final void putTextBody(@NonNull Intent shareIntent, @NonNull String body) {
        // Put data
        shareIntent.setType(BodyType.TEXT.toString());
        shareIntent.putExtra(Intent.EXTRA_TEXT, body);
    }

    /**
     * Leaves the intent text-only when the view cannot be drawn. Save or URI failures are printed
     * and likewise leave it unchanged.
     */
    public final void attachViewScreenshot(@NonNull Intent shareIntent, @NonNull View captureTarget) {
        Bitmap bitmap = captureView(captureTarget);
        if (bitmap == null) return;
        // Save bitmap to the temp file and return this file uri
        try {
            File imageFile = createImageFile();
            saveBitmap(imageFile, bitmap);

            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(Intent.EXTRA_STREAM, SharingFileProvider.getShareUri(context, imageFile));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    public final void captureScreenshot(Window window, @NonNull View captureTarget,
                                        OnScreenShotCapturedListener listener) {
        // Delegates directly to captureWindow, so it has the same API 26 requirement and callback
        // thread.
        captureWindow(window, captureTarget, listener);
    }

    public final void startChooser(@NonNull Intent shareIntent, @NonNull String chooserTitle) {
        // FLAG_ACTIVITY_NEW_TASK lets the chooser start from a non-activity context. Exceptions
        // from startActivity are not caught here.
        context.startActivity(
                Intent.createChooser(shareIntent, chooserTitle)
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        );
    }

    /**
     * Each constant carries its MIME string, and toString returns it so the constant can be passed
     * straight to setType.
     */
    public enum BodyType {
        TEXT("text/plain"), HTML("text/html");
        @NonNull
        public final String value;

        BodyType(@NonNull String value) {
            this.value = value;
        }

        @NonNull
        @Override
        public String toString() {
            return value;
        }
    }
}
