package com.aws.android.lib;

import android.content.Context;

/**
 * Identifies the running app variant by exact package name; a null context never matches.
 */
public class AppType {
    public static boolean isTsunami(Context context) {
        if (context != null) {
            return context.getPackageName().equals("com.aws.android.tsunami");
        }
        return  false;
    }
    public static boolean isElite(Context context) {
        return context != null && (context.getPackageName().equals("com.aws.android.elite") || context.getPackageName().equals("com.aws.android.ng.elite"));
    }
    public static boolean isMainApp(Context context) {
        return context != null && (context.getPackageName().equals("com.aws.android") || context.getPackageName().equals("com.aws.android.ng"));
    }

    /** The free app is the main app: it carries ads. */
    public static boolean isFree(Context context) {
        return isMainApp(context);
    }

    public static boolean isFreeVersion(Context context) {
        return isFree(context);
    }

    public static boolean isFreeApp(Context context) {
        return isFree(context);
    }

    public static boolean isAdSupported(Context context) {
        return isFree(context);
    }

    /** The paid app is the elite app: it carries no ads. */
    public static boolean isAdFree(Context context) {
        return isElite(context);
    }

    public static boolean isPaidVersion(Context context) {
        return isElite(context);
    }

    public static boolean isPaidApp(Context context) {
        return isElite(context);
    }

    /** The clock widget app is the tsunami app. */
    public static boolean isClockWidget(Context context) {
        return isTsunami(context);
    }

    /** Neither the main app nor the elite app. */
    public static boolean isAlternateApp(Context context) {
        return !isMainApp(context) && !isElite(context);
    }

    /** Installed from the Amazon store. */
    public static boolean isAmazon(Context context) {
        return context != null && "com.amazon.venezia".equals(
                context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }

    /** Driving detection comes with the main and the elite app. */
    public static boolean supportsArity(Context context) {
        return isMainApp(context) || isElite(context);
    }

    public static boolean isTutelaSupported(Context context) {
        return isMainApp(context);
    }
}
