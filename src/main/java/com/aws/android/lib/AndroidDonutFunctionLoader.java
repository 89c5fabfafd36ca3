package com.aws.android.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.aws.android.lib.device.Util;

/**
 * This is an SDK Level dependent class, do not use it within another class that is
 * SDK level independent
 */
public class AndroidDonutFunctionLoader
{
    /**
     * Calls here use APIs from a newer SDK level, so callers must only reach them on devices that
     * have those APIs.
     */
    public static void setDensity(Canvas canvas, Context context)
    {
        canvas.setDensity(Util.getScreenDPI(context));
    }

    /**
     * The context is unused; only the given density is applied.
     */
    public static void setDensity(Bitmap bitmap, Context context, int density)
    {
        bitmap.setDensity(density);
    }

    public static void setTargetDensity(BitmapDrawable drawable, Context context)
    {
        drawable.setTargetDensity(Util.getScreenDensityMetrics(context));
    }
    
    /**
     * FAR zoom makes the page render zoomed out on the device.
     */
    public static void setWebViewZoom(WebView webView)
    {
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
    }
}
