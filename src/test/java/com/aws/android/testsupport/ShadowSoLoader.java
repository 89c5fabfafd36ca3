package com.aws.android.testsupport;

import android.content.Context;

import com.facebook.soloader.SoLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Native libraries cannot be loaded into the test JVM (and Robolectric gives the application no
 * native library directory): SoLoader's start, which SpriteApplication.onCreate runs, loads
 * nothing here.
 */
@Implements(SoLoader.class)
public class ShadowSoLoader {

    @Implementation
    protected static void init(Context context, boolean nativeExopackage) {
    }
}
