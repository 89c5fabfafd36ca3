// Stand-in for the AppNexus SDK (not served): what a mediated ad view tells the SDK.
package com.appnexus.opensdk;

public interface MediatedAdViewController {
    void onAdLoaded();

    void onAdFailed(ResultCode resultCode);

    void onAdClicked();

    void onPause();

    void onResume();

    void onDestroy();
}
