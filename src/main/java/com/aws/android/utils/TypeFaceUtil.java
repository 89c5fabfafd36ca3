package com.aws.android.utils;

import android.content.Context;
import android.graphics.Typeface;

import com.aws.android.lib.device.LogImpl;

import java.lang.reflect.Field;

/**
 * Replaces one of the system's default typefaces (Typeface.DEFAULT, SERIF, ...) for the whole app
 * with a font from the app's assets.
 */
public final class TypeFaceUtil {

    private TypeFaceUtil() {
    }

    /**
     * @param defaultFontNameToOverride name of the static Typeface field, e.g. "SERIF"
     * @param customFontFileNameInAssets font file in the assets folder
     */
    public static void overrideFont(Context context, String defaultFontNameToOverride, String customFontFileNameInAssets) {
        try {
            final Typeface customFontTypeface = Typeface.createFromAsset(context.getAssets(), customFontFileNameInAssets);
            final Field defaultFontTypefaceField = Typeface.class.getDeclaredField(defaultFontNameToOverride);
            defaultFontTypefaceField.setAccessible(true);
            defaultFontTypefaceField.set(null, customFontTypeface);
        } catch (Exception e) {
            LogImpl.getLog().d("TypeFaceUtil: can not set " + defaultFontNameToOverride + " to "
                    + customFontFileNameInAssets + ": " + e.getMessage());
        }
    }
}
