/*
 * Bridges Nimbus ad callbacks into a MediatedAdViewController. A bid response reports a load at
 * once. When the ad renders, the listener keeps its AdController and subscribes to that
 * controller's events, which it forwards as load, click, resume, pause and destroy. Host pause,
 * resume and destroy calls drive the stored controller, and Nimbus errors or a mediation failure
 * are reported as failures with a mapped result code.
 */
package com.appnexus.opensdk.mediatedviews;

import android.util.Log;

import androidx.annotation.NonNull;

import com.adsbynimbus.NimbusError;
import com.adsbynimbus.render.AdController;
import com.adsbynimbus.render.AdEvent;
import com.adsbynimbus.request.NimbusResponse;
import com.appnexus.opensdk.MediatedAdViewController;
import com.appnexus.opensdk.ResultCode;

public class WeatherBugBaseAdListener implements IWeatherBugBaseAdListener {


    /**
     * May be null; every callback that forwards to it checks for null first, except onAdResponse.
     */
    public final MediatedAdViewController mViewController;

    /**
     * Null until onAdRendered runs, so onPause, onResume and onDestroy do nothing before the ad
     * has rendered.
     */
    public AdController adController;

    public static final String LOG_TAG = WeatherBugBaseAdListener.class.getSimpleName();

    /**
     * Custom event listener for WeatherBug that routes Custom Event callbacks into MediatedAdViewController instance callbacks.
     */
    public WeatherBugBaseAdListener(MediatedAdViewController viewController, String placementId) {
        this.mViewController = viewController;

    }

    @Override
    public void onAdEvent(@NonNull AdEvent adEvent) {
        Log.d(LOG_TAG, LOG_TAG + " onAdEvent " + adEvent);

        if (mViewController != null) {

            // Any event value not listed here is ignored.
            switch (adEvent) {
                case LOADED:
                    mViewController.onAdLoaded();
                    break;
                case CLICKED:
                    mViewController.onAdClicked();
                    break;

                case RESUMED:
                    mViewController.onResume();
                    break;
                case PAUSED:
                    mViewController.onPause();
                    break;
                case DESTROYED:
                    mViewController.onDestroy();
                    break;
            }

        }
    }

    @Override
    public void onAdRendered(@NonNull AdController adController) {
        Log.d(LOG_TAG, LOG_TAG + " onAdRendered ");

        this.adController = adController;
        // Registering here is what routes this controller's events into onAdEvent; without it,
        // clicks and lifecycle events would never reach the view controller.
        this.adController.listeners().add(this);


    }

    @Override
    public void onAdResponse(@NonNull NimbusResponse nimbusResponse) {
        Log.d(LOG_TAG, LOG_TAG + " onAdResponse " + nimbusResponse.markup());
        Log.d(LOG_TAG, LOG_TAG + " onAdResponse " + nimbusResponse.placementId());
        Log.d(LOG_TAG, LOG_TAG + " onAdResponse " + nimbusResponse.bid_raw);

        // Reports a load as soon as a bid arrives, before rendering; a later LOADED event calls
        // onAdLoaded again.
        mViewController.onAdLoaded();
    }

    @Override
    public void onDestroy() {
        // Only the Nimbus controller is torn down here; the view controller learns of destruction
        // only through a DESTROYED event.
        if (this.adController != null) {
            this.adController.destroy();
        }
    }

    @Override
    public void onError(@NonNull NimbusError nimbusError) {

        Log.d(LOG_TAG, LOG_TAG + " onError " + nimbusError.errorType);

        ResultCode result;
        // Maps each Nimbus error type to a result code: for example NO_BID becomes UNABLE_TO_FILL,
        // and a type not listed falls through to CUSTOM_ADAPTER_ERROR.
        switch (nimbusError.errorType) {
            case NO_BID:
                result = ResultCode.getNewInstance(ResultCode.UNABLE_TO_FILL);
                break;
            case RENDERER_ERROR:
            case WEBVIEW_ERROR:
            case CONTROLLER_ERROR:
                result = ResultCode.getNewInstance(ResultCode.INTERNAL_ERROR);
                break;
            case NOT_INITIALIZED:
                result = ResultCode.getNewInstance(ResultCode.INVALID_REQUEST);
                break;
            case NETWORK_ERROR:
                result = ResultCode.getNewInstance(ResultCode.NETWORK_ERROR);
                break;
            default:
                result = ResultCode.getNewInstance(ResultCode.CUSTOM_ADAPTER_ERROR);
        }

        if (mViewController != null) {
            mViewController.onAdFailed(result);
        }

    }

    @Override
    public void onMediationError() {
        if (mViewController != null) {
            // A mediation failure has no Nimbus error type to map, so it is always reported as
            // INTERNAL_ERROR.
            mViewController.onAdFailed(ResultCode.getNewInstance(ResultCode.INTERNAL_ERROR));
        }
    }


    @Override
    public void onPause() {
        // Pausing stops the rendered ad, and onResume starts it again.
        if (this.adController != null) {
            this.adController.stop();
        }
    }

    @Override
    public void onResume() {
        if (this.adController != null) {
            this.adController.start();
        }
    }


}
