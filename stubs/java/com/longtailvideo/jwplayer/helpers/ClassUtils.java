package com.longtailvideo.jwplayer.helpers;

/* Stand-in for the video player library (not served by any registry): tells whether an optional module's class is on the class path */
public final class ClassUtils {
    private ClassUtils() {
    }

    public static boolean isClassPresent(String className) {
        try {
            Class.forName(className);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
