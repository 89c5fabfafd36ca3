/*
 * Abstract RelativeLayout contract for an ad slot. A fragment gives it an AdHelper through
 * setAdListener, builds its content with inflateInto, requests ads with loadAd and forwards the
 * activity lifecycle through create, start, resume, pause, stop and destroy. AppNexusAdView is the
 * implementation shown here.
 */
package com.aws.android.ad.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.appnexus.opensdk.AdSize;
import com.aws.android.ad.AdHelper;

public abstract class AdView extends RelativeLayout {

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Inflates the content of the view into the view.
     *
     * @param parent The parent to inflate it into.
     */
    public abstract void inflateInto(ViewGroup parent);

    /**
     * Every argument may be null. AppNexusAdView turns siteId into a placement id through the
     * request builder and uses size resources when adSize is null.
     */
    public abstract void loadAd(@Nullable String siteId, @Nullable String blockId, @Nullable AdSize adSize);

    public abstract void destroy();

    public abstract void pause(Activity activity);

    public abstract void resume(Activity activity);

    public abstract void create(Activity activity);

    public abstract void start(Activity activity);

    public abstract View getEmbeddedAdView();

    public abstract void stop(Activity activity);

    /**
     * AppNexusAdFragment passes false in onPause and true in onResume.
     */
    public abstract void setAdEnabled(boolean adEnabled);

    public abstract void setAdListener(AdHelper listener);


}
