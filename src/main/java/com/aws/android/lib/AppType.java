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
}
