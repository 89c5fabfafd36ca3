/*
 * Base fragment for ad tabs. Subclasses fill in the adHelper and adView fields, and the base class
 * keeps a CompositeDisposable that lives from onStart to onStop. getLocationChangedListener builds
 * a listener that sends added or changed locations straight to setCurrentLocation. Edits and
 * removals instead start an async current-location lookup whose Disposable goes into that
 * container, so onStop cancels any lookup still pending. setCurrentLocation and setFMLocation put
 * the primary and the fallback location on a request builder from AdFactory, and log any exception
 * instead of throwing it.
 */
package com.aws.android.ad.view;

import com.aws.android.ad.AdFactory;
import com.aws.android.ad.AdHelper;
import com.aws.android.ad.AdRequestBuilder;
import com.aws.android.app.ui.TabFragment;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationChangedListener;
import com.aws.android.lib.manager.loc.LocationManager;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * The base fragment for ads.
 *
 */
public abstract class AdFragment extends TabFragment {

    /**
     * Subclasses assign this; AppNexusAdFragment creates it in onCreateView and sets it to null in
     * onDestroyView.
     */
    public AdHelper adHelper;
    public AdView adView;

    /**
     * Null until the first onStart and disposed in each onStop, so the listener callbacks must
     * check it before adding.
     */
    public CompositeDisposable disposables;

    public abstract AdView getAdView();
    /**
     * Inflates the ad into the view.
     */
    public abstract void inflateAd();

    @Override
    public void onStart() {
        super.onStart();
        // A fresh container is needed on every start, because a disposed CompositeDisposable
        // disposes anything added to it at once.
        disposables = new CompositeDisposable();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
    }

    /**
     *
     * @return LocationChangedListener - the listener for location changes
     */
    public LocationChangedListener getLocationChangedListener() {
        return new LocationChangedListener() {

            @Override
            public void onLocationAdded(Location location) {
                setCurrentLocation(location);
            }

            @Override
            public void onLocationChanged(Location location) {
                setCurrentLocation(location);
            }

            @Override
            public void onLocationEdited(Location location) {
                // A callback can arrive before the first onStart; with no container the edit is
                // dropped rather than tracked.
                if (disposables != null) {
                    Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(loc -> updateLocationOnEdit(loc));
                    disposables.add(disposable);
                }
            }

            @Override
            public void onLocationRemoved(String[] ids, long[] time) {
                if (disposables != null) {
                    Disposable disposable = LocationManager.getInstance().getCurrentLocationAsync(loc -> updateLocationOnRemove(loc));
                    disposables.add(disposable);
                }
            }

            private void updateLocationOnEdit(Location loc) throws Exception {
                // A null lookup result leaves the location already on the builder unchanged.
                if (loc != null) {
                    setCurrentLocation(loc);
                }
            }

            private void updateLocationOnRemove(Location loc) throws Exception {
                if (loc != null) {
                    setCurrentLocation(loc);
                }
            }
        };
    }

    /**
     * Set the fragment name to display in logs and the like.
     */
    @Override
    public void setFragmentName() {
    }

    /**
     * Null is ignored. Any exception from the factory or the setter is logged with its message
     * only, so a location callback never throws.
     */
    public void setCurrentLocation(Location location) {
        if (location != null) {
            try {
                AdRequestBuilder requestBuilder = AdFactory.createRequestBuilder(getContext());
                requestBuilder.setLocation(location);
            } catch (Exception e) {
                LogImpl.getLog().error("handleLocationUpdate Exception " + e.getMessage());
            }
        }
    }

    /**
     * Same as setCurrentLocation but sets the fallback location. AppNexusAdView fetches the
     * missing location or fallback location asynchronously before it requests an ad.
     */
    public void setFMLocation(Location location) {
        if(location!=null)
        {
            try {
                AdRequestBuilder requestBuilder = AdFactory.createRequestBuilder(getContext());
                requestBuilder.setFallbackLocation(location);
            }catch (Exception e){
                LogImpl.getLog().error("handleLocationUpdate Exception " + e.getMessage());
            }
        }
    }

}
