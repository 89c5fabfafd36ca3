package com.aws.android.lib.device;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import java.util.Locale;
import java.util.UUID;

/**
 * Screen, application and formatting helpers that both library layers share.
 */
public class Util {

    private static String sessionId;

    public static DisplayMetrics getScreenDensityMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static float getScreenDensity(Context context) {
        return getScreenDensityMetrics(context).density;
    }

    /** The density that sizes are drawn with: the display's logical density. */
    public static float getAdjustedScreenDensity(Context context) {
        return getScreenDensity(context);
    }

    public static int getDensityAdjustedPixelValue(Context context, int pixels) {
        return (int) (pixels * getAdjustedScreenDensity(context));
    }

    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getScreenDensityMetrics(context));
    }

    public static int getScreenDPI(Context context) {
        return getScreenDensityMetrics(context).densityDpi;
    }

    public static int getScreenWidth(Context context) {
        return getScreenDensityMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getScreenDensityMetrics(context).heightPixels;
    }

    public static Bitmap getScaledBitmap(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /** Condition icon name for an icon code, e.g. 7 gives "cond007". */
    public static String formatCondId(int iconCode) {
        return String.format(Locale.US, "cond%03d", iconCode);
    }

    public static String getAppName(Context context) {
        ApplicationInfo info = context.getApplicationInfo();
        CharSequence label = info.loadLabel(context.getPackageManager());
        return label != null ? label.toString() : context.getPackageName();
    }

    public static String getAppName() {
        return getAppName(AndroidContext.getContext());
    }

    public static String getAppVersionString() {
        Context context = AndroidContext.getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /** Starts a new session: a fresh id for the events logged from now on. */
    public static void generateSessionId(Context context) {
        sessionId = UUID.randomUUID().toString();
    }

}
