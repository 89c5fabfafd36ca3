/*
 * A process-wide hook that lets one registered Impl adjust an OkHttpClient.Builder. The Impl is
 * held weakly, so when none is set or it has been collected, configure returns the builder
 * untouched.
 */
package com.aws.android.lib.io;

import java.lang.ref.WeakReference;

import okhttp3.OkHttpClient;

public class OkHttpInterceptorManager {
    public static final OkHttpInterceptorManager INSTANCE = new OkHttpInterceptorManager();
    /**
     * Starts empty; whoever sets it must keep a strong reference elsewhere or the hook disappears.
     */
    public WeakReference<Impl> implRef = new WeakReference<>(null);

    public static OkHttpInterceptorManager getInstance() {
        return INSTANCE;
    }

    public OkHttpClient.Builder configure(OkHttpClient.Builder builder) {
        Impl impl = implRef.get();
        if (impl != null) {
            return impl.configure(builder);
        }
        return builder;
    }

    public interface Impl {
        OkHttpClient.Builder configure(OkHttpClient.Builder builder);
    }
}
