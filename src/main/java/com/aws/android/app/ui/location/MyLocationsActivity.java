/*
 * Shows the user's saved locations, either as a list or by going straight to a details screen.
 * Each resume loads every saved location on an I/O thread, removes the current location from the
 * list, sorts the rest and returns to the main thread. A location picked in another screen (result
 * code 105) is stored in selectedLocation and used once by the next load to open details;
 * otherwise the list fragment is shown. onStart shows the progress bar and showFragment hides it.
 * onStop hides it and removes the list fragment, so each resume rebuilds the screen.
 */
package com.aws.android.app.ui.location;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.aws.android.app.ui.ComScoreActivity;
import com.aws.android.app.ui.UnableToFetchDataFragment;
import com.aws.android.app.ui.location.helper.SortingHelper;
import com.aws.android.elite.R;
import com.aws.android.lib.application.WBApplication;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.em.LocationDataAdapter;
import com.aws.android.lib.manager.loc.LocationManager;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class MyLocationsActivity extends ComScoreActivity {
    public static final String TAG = MyLocationsActivity.class.getSimpleName();

    /**
     * Kept only so onStop can remove the fragment that showLocationList created.
     */
    @Nullable
    public ListFragment listFragment;
    public ProgressBar loadingBar;

    /**
     * Set by a 105 result, read by the next load's onNext and cleared by startDetails, so it takes
     * effect once.
     */
    @Nullable
    public Location selectedLocation;

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without an Intent is ignored entirely, including for the codes that would
        // otherwise finish this screen.
        if (data == null)
            return;
        switch (requestCode) {
            // Results for request codes 103 and 107 close this screen; 105 closes it only when
            // AbortIfCancelled is true and otherwise stores the returned location.
            case 103:
            case 107:
                finish();
                break;
            case 105:
                if (data.getBooleanExtra("AbortIfCancelled", false)) {
                    finish();
                    break;
                }
                // Android delivers this result before onResume, so the loadLocations started there
                // already sees the stored location.
                selectedLocation = data.getParcelableExtra("LocationSelected");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_container);
        loadingBar = this.findViewById(R.id.progressBar);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume refills the screen after onStop removed the list fragment, and
        // picks up any location just returned.
        loadLocations();
    }

    @Override
    public void onStart() {
        super.onStart();
        showLoading();
    }

    @Override
    public void onStop() {
        super.onStop();
        hideLoading();

        // commitAllowingStateLoss is used because after onStop the state may already be saved, and
        // a plain commit would then throw.
        if (listFragment != null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .remove(listFragment)
                    .commitAllowingStateLoss();
        }
    }

    public final void loadLocations() {
        this.loadLocationsObservable().subscribe(createLocationsObserver());
    }

    @NonNull
    public final Observable<SavedLocationInfo> loadLocationsObservable() {
        // Emits exactly one SavedLocationInfo and then completes; the load runs on the I/O
        // scheduler and results arrive on the main thread.
        return Observable.create(new Observable.OnSubscribe<SavedLocationInfo>() {
            @Override
            public void call(Subscriber<? super SavedLocationInfo> subscriber) {
                if (subscriber.isUnsubscribed())
                    return;

                subscriber.onNext(loadSavedLocations());
                subscriber.onCompleted();
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public final SavedLocationInfo loadSavedLocations() {
        WBApplication app = LocationManager.getInstance().getApplication();
        // Without an application instance the result is an empty list with no selection, so an
        // empty list screen is shown rather than the error fragment.
        if (app != null) {
            ArrayList<Location> savedLocs = LocationDataAdapter.getAllLocations(app);
            // Building the info removes the current location from savedLocs itself, so the sort
            // below only sees the other locations.
            SavedLocationInfo savedLocationInfo = new SavedLocationInfo(savedLocs);

            SortingHelper sortingHelper = new SortingHelper(this, savedLocationInfo.getSelected());
            sortingHelper.sort(savedLocationInfo.getLocations());

            return savedLocationInfo;
        }
        return new SavedLocationInfo(Lists.<Location>newArrayList());
    }

    @NonNull
    public final Observer<SavedLocationInfo> createLocationsObserver() {
        return new Observer<SavedLocationInfo>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Any failure during loading replaces the screen with the fetch-error fragment.
                MyLocationsActivity.this.showFetchErrorFragment();
            }

            @Override
            public void onNext(@NonNull SavedLocationInfo savedLocationInfo) {
                ArrayList<Location> sortedLocations = savedLocationInfo.getLocations();
                // A pending picked location takes priority: details open with the sorted list, and
                // the list fragment is not shown.
                if (selectedLocation != null) {
                    startDetails(selectedLocation, sortedLocations);
                } else {
                    MyLocationsActivity.this.showLocationList(savedLocationInfo.getSelected(), sortedLocations);
                }
            }
        };
    }

    public final void showLoading() {
        try {
            if (!isFinishing())
                loadingBar.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            LogImpl.getLog().d(TAG + "displayLoadingData  Exception " + e.getMessage());
        }
    }

    public final void hideLoading() {
        try {
            loadingBar.setVisibility(View.GONE);
        } catch (Exception e) {
            LogImpl.getLog().d(TAG + "hideLoadingData  Exception " + e.getMessage());
        }
    }

    public final void showLocationList(@NonNull Optional<Location> myLocation, @NonNull ArrayList<Location> locations) {
        listFragment = ListFragment.newInstance(myLocation, locations);
        showFragment(listFragment, false);
    }

    public final void startDetails(@NonNull Location location, @NonNull ArrayList<Location> locations) {
        // The last argument is true only when the location's row id is -1. Clearing afterwards
        // stops the next resume from opening details again.
        DetailsActivity.startForResult(this, location, locations, location.getRowId() == -1);
        clearSelectedLocation();
    }

    /**
     * Search and return index of the current location in list, or -1.
     */
    public final int indexOfSelected(@NonNull List<Location> list) {
        // The first location that LocationManager reports as the current one wins, so later
        // matches are never found.
        for (int i = 0, size = list.size(); i < size; i++) {
            Location location = list.get(i);
            if (LocationManager.getInstance().isMyLocation(location))
                return i;
        }
        return -1;
    }

    public final void showFragment(@NonNull Fragment fragment, boolean addToBackStack) {
        // Fragment changes are skipped once the activity is finishing or destroyed, which also
        // leaves the loading bar visible in that case.
        if (!isFinishing() && !isDestroyed()) {
            hideLoading();
            FragmentManager fragmentManager = getSupportFragmentManager();
            // The top back-stack entry is popped before the container's content is replaced.
            fragmentManager.popBackStack();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            if (addToBackStack)
                fragmentTransaction.addToBackStack(fragment.getClass().getSimpleName());
            fragmentTransaction.replace(R.id.container, fragment).commitAllowingStateLoss();
        }
    }

    public final void clearSelectedLocation() {
        this.selectedLocation = null;
    }

    public final void showFetchErrorFragment() {
        try {
            // Failures while showing the error screen are only logged, and only when debug logging
            // is on.
            showFragment(UnableToFetchDataFragment.newInstance(Optional.absent()), false);
        } catch (Exception e) {
            if (LogImpl.getLog().isDebug()) {
                LogImpl.getLog().d(TAG + " showTooltip: " + e.getMessage());
            }
        }
    }

    /**
     * Saved locations, with the current location taken out of the list.
     */
    public class SavedLocationInfo {
        @NonNull
        public final Optional<Location> selected;

        @NonNull
        public final ArrayList<Location> locations;

        /**
         * Removes the current location from the given list, which is the caller's own list, and
         * keeps it apart. Example: [A, B, C] with B current gives selected B and locations [A, C];
         * if no element matches, selected is absent and the list is unchanged.
         */
        private SavedLocationInfo(@NonNull ArrayList<Location> locations) {
            int index = indexOfSelected(locations);
            if (index != -1) {
                selected = Optional.of(locations.remove(index));
            } else {
                selected = Optional.absent();
            }
            this.locations = locations;
        }

        @NonNull
        public final Optional<Location> getSelected() {
            return selected;
        }

        @NonNull
        public final ArrayList<Location> getLocations() {
            return locations;
        }
    }
}
