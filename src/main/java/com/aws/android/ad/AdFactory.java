package com.aws.android.ad;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

import com.aws.android.ad.view.AdFragment;
import com.aws.android.ad.view.AppNexusAdFragment;

/**
 * Every factory method returns the AppNexus implementation regardless of the context passed.
 */
public class AdFactory {

    @NonNull
    public static AdFragment createFragment(@NonNull  Context context) throws Exception {
        Class fragmentClass = AppNexusAdFragment.class;
        // Reflection creates the fragment through its public no-arg constructor; failures
        // propagate as the declared Exception.
        return (AdFragment)fragmentClass.newInstance();
    }
    @NonNull
    public static AdHelper createHelper(@NonNull Activity activity) {
        return new AppNexusHelper(activity);
    }
    @NonNull
    public static AdRequestBuilder createRequestBuilder(@NonNull Context context) {
        return AppNexusRequestBuilder.getInstance(context);
    }
}
