package com.longtailvideo.jwplayer.helpers;

import java.io.Closeable;
import java.io.IOException;

/* Stand-in for the video player library (not served by any registry): closes streams without throwing */
public final class IoUtils {
    private IoUtils() {
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
