package com.aws.android.ad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.aws.android.ad.view.AdFragment;
import com.aws.android.ad.view.AppNexusAdFragment;
import com.aws.android.app.ui.BaseFragment;

/**
 * Every factory method returns the AppNexus implementation regardless of the context passed.
 */
public class AdFactory {

    private static AdFactory instance;
    private final Context context;

    private AdFactory(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * The one factory of the app; the application context of the first caller is kept.
     */
    @NonNull
    public static synchronized AdFactory getInstance(@NonNull Context context) {
        if (instance == null) {
            instance = new AdFactory(context);
        }
        return instance;
    }

    /**
     * Hooks the CMS definition id of the page shown to the ad unit: the request builder sends it
     * as its tag id.
     */
    public void setCmsDefinitionId(String cmsDefinitionId) {
        createRequestBuilder(context).setTagId(cmsDefinitionId);
    }

    /**
     * Asks every tab that registered for ad refreshes to reload its ad; the visible one does.
     */
    public void refreshAds() {
        context.sendBroadcast(new Intent(BaseFragment.ACTION_TAB_REFRESH_AD));
    }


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
