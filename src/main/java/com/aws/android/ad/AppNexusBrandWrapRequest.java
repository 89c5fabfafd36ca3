/*
 * Downloads a brand wrap's background images for the device class, crops them to width by height,
 * and saves each with a blurred copy. The files are named from requestKey and the companion ID.
 * execute runs getData behind a static running flag shared by every instance, so while one
 * download is in progress, further executes return at once without fetching. getData sets loaded
 * only once every image it needs exists on disk or was just saved; any early return or caught
 * error leaves it false.
 */
package com.aws.android.ad;

import android.content.Context;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.backgrounds.BackgroundImageManager;
import com.aws.android.lib.data.Command;
import com.aws.android.lib.data.ad.AppNexusBrandWrapObject;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.io.Http;
import com.aws.android.lib.request.Request;
import com.aws.android.lib.request.RequestListener;
import com.aws.android.lib.request.cache.Cache;

import java.io.File;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Class description: Downloads the brand wrap images and stores them to the
 * file system. The images are used by the {@link com.aws.android.lib.backgrounds.BackgroundImageManager}
 *
 */
public class AppNexusBrandWrapRequest extends Request
{
    /**
     * Becomes true only at the end of a fully successful getData; read through getLoaded.
     */
    public boolean loaded = false;
    public String requestKey;
    public AppNexusBrandWrapObject.BrandWrap brandWrap;
    /**
     * Static, so it gates every instance at once, not just this request.
     */
    public static AtomicBoolean running = new AtomicBoolean(false);
    public int width;
    public int height;

    /**
     * Standard constructor
     *
     * @param listener the request listener
     * @param requestKey the key to this request
     * @param brandWrap the brand wrap
     * @param width the width
     * @param height the height
     */
    public AppNexusBrandWrapRequest(@Nullable RequestListener listener,
            @NonNull String requestKey,
            @NonNull AppNexusBrandWrapObject.BrandWrap brandWrap, int width, int height)
    {
        super(listener);
        this.requestKey = requestKey;
        this.brandWrap = brandWrap;
        this.width = width;
        this.height = height;
    }

    /**
     * Get loaded
     *
     * @return true if loaded, false otherwise
     */
    public boolean getLoaded()
    {
        return this.loaded;
    }

    @Override
    public void execute(Command cmd, Cache cache) throws Exception
    {
        //if we are running, just return
        if (running.get())
        {
            return;
        }
        // The finally block clears the flag even when getData throws, so a failed download does
        // not block later requests; exceptions are printed, not rethrown.
        try
        {
            running.set(true);
            getData(cmd);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        finally
        {
            running.set(false);
        }
    }

    /**
     * Chooses image URLs by device class. Phones need only the portrait phone image, tablets need
     * both the portrait and landscape tablet images, and other devices need both large-tablet
     * images. A missing required URL returns before anything is downloaded.
     */
    @Override
    public void getData(Command cmd) throws Exception
    {
        String portraitUrl, landscapeUrl;
        Context context = DataManager.getManager().getApp().getApplicationContext();
        BackgroundImageManager backgroundImageManager = BackgroundImageManager.getInstance();
        try
        {
            if (DeviceInfo.isPhone(context))
            {
                // Phone image
                portraitUrl = brandWrap.getPortrait().getAndroidPhone();
                if (portraitUrl == null)
                    return;

                // A null landscape URL makes the landscape step below skip entirely, so a phone is
                // done after the portrait image.
                landscapeUrl = null;
            }
            else if (DeviceInfo.isTablet(context))
            {
                // Tablet, standard resolution
                portraitUrl = brandWrap.getPortrait().getAndroidTablet();
                if (portraitUrl == null)
                    return;

                landscapeUrl = brandWrap.getLandscape().getAndroidTablet();
                if (landscapeUrl == null)
                    return;
            }
            else
            {
                // Otherwise use the large tablet images
                portraitUrl = brandWrap.getPortrait().getAndroidTabletLarge();
                if (portraitUrl == null)
                    return;

                landscapeUrl = brandWrap.getLandscape().getAndroidTabletLarge();
                if (landscapeUrl == null)
                    return;
            }

            // Load portrait
            String companionId = BackgroundImageManager
                    .removeEqualSigns(brandWrap.getCompanionId());

            // Names combine orientation, requestKey and the companion ID after removeEqualSigns.
            // The blurred names derive from the same wrap names through makeBlurredName, so each
            // sharp and blurred pair shares one base name.
            File portrait = BackgroundImageManager.getImageFile(
                    context,
                    BackgroundImageManager.makeWrapName("Portrait", requestKey, companionId));

            File portraitBlurredFile = BackgroundImageManager.getImageFile(
                    context, BackgroundImageManager
                            .makeBlurredName(BackgroundImageManager
                                    .makeWrapName("Portrait", requestKey, companionId)));

            File landscape = BackgroundImageManager.getImageFile(
                    context,
                    BackgroundImageManager.makeWrapName("Landscape", requestKey, companionId));

            File landscapeBlurredFile = BackgroundImageManager.getImageFile(
                    context, BackgroundImageManager
                            .makeBlurredName(BackgroundImageManager
                                    .makeWrapName("Landscape", requestKey, companionId)));


            // An existing portrait file counts as already downloaded: no request is made and its
            // blurred copy is not rebuilt.
            if (!portrait.exists())
            {
                Bitmap bm = Http.loadBitmap(portraitUrl);
                // A failed download returns before loaded is set, so the request reports not
                // loaded.
                if (bm == null)
                {
                    if (LogImpl.getInstance().isLoggingEnabled())
                        LogImpl.getInstance().d("BGIMG-ANBrandWrapRequest getData : could not download image.");

                    return;
                }
                else
                {
                    //crop the portrait image
                    bm = BackgroundImageManager.cropToAspect(bm, false, this.width, this.height);
                    // The cropped bitmap, not the raw download, is saved and then blurred; the
                    // false flag selects portrait cropping for width by height.
                    BackgroundImageManager.saveBitmap(
                            context, bm, portrait.getAbsolutePath());

                    Bitmap blurBitmap = backgroundImageManager.blur(bm);
                    // When blur returns null, only the sharp image is saved and the request can
                    // still count as loaded.
                    if (blurBitmap != null)
                        BackgroundImageManager.saveBitmap(context, blurBitmap, portraitBlurredFile.getAbsolutePath());
                    if (LogImpl.getInstance().isLoggingEnabled())
                        LogImpl.getInstance().d("BGIMG-ANBrandWrapRequest getData : Saved Image " + portrait.getAbsolutePath());

                }
            }
            else
            {
                if (LogImpl.getInstance().isLoggingEnabled())
                    LogImpl.getInstance().d("BGIMG-ANBrandWrapRequest getData :File exists " + portrait.getAbsolutePath());
            }

            if (landscapeUrl != null)
            {
                if (!landscape.exists())
                {
                    Bitmap bm = Http.loadBitmap(landscapeUrl);
                    if (bm == null)
                    {
                        if (LogImpl.getInstance().isLoggingEnabled())
                            LogImpl.getInstance().d("ANBrandWrapRequest getData : could not download image.");

                        return;
                    }
                    else
                    {
                        //crop the landscape image
                        bm = BackgroundImageManager.cropToAspect(bm, true, this.width, this.height);
                        // Landscape follows the same steps, with the crop flag set to true.
                        BackgroundImageManager.saveBitmap(
                                context, bm, landscape.getAbsolutePath());

                        Bitmap landscapeBitmap = backgroundImageManager.blur(bm);
                        if (landscapeBitmap != null)
                            BackgroundImageManager.saveBitmap(context, landscapeBitmap, landscapeBlurredFile.getAbsolutePath());


                        if (LogImpl.getInstance().isLoggingEnabled())
                            LogImpl.getInstance().d("BGIMG-ANBrandWrapRequest getData : Saved Image " + landscape.getAbsolutePath());
                    }
                }
                else
                {
                    if (LogImpl.getInstance().isLoggingEnabled())
                        LogImpl.getInstance().d("BGIMG-ANBrandWrapRequest getData : File exists " + landscape.getAbsolutePath());
                }
            }

            // Reached only when each required image was found on disk or saved.
            loaded = true;
        }
        catch (Exception e)
        {
            // Exceptions, and OutOfMemoryError from bitmap work, are printed and not rethrown, so
            // loaded stays false.
            e.printStackTrace();
        }
        catch(OutOfMemoryError ex)
        {
            ex.printStackTrace();
        }
    }
}
