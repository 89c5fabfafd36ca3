package com.aws.android.lib;

import android.graphics.BitmapFactory;

/**
 * The options that the app's own bitmaps are decoded with: full colour, purgeable memory not
 * asked for, scaled to the screen density.
 */
public final class BmpHelper {

    private BmpHelper() {
    }

    public static BitmapFactory.Options getOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = android.graphics.Bitmap.Config.ARGB_8888;
        options.inScaled = true;
        return options;
    }
}
