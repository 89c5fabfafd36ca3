package com.aws.android.testsupport;

import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.concurrent.Executor;

/**
 * Retrofit hands a call's answer to the main thread only when it sees the Dalvik VM; under
 * Robolectric it would call the screen back on OkHttp's thread. A test class that drives a screen
 * through Retrofit's enqueue names this shadow (with instrumentedPackages "retrofit2").
 */
@Implements(className = "retrofit2.Platform", isInAndroidSdk = false)
public class ShadowRetrofitPlatform {

    @Implementation
    protected Executor defaultCallbackExecutor() {
        return new Handler(Looper.getMainLooper())::post;
    }
}
