/*
 * Shows the add-or-edit screen for one saved location inside a DetailsActivity, where the user
 * renames it, picks a nearby weather station and toggles alerts, then saves or deletes it.
 * newInstance packs the location, selection type, adding flag and the current location list into
 * arguments, and onCreate unpacks them. onCreateView builds the UI and starts a Retrofit station
 * request whose result fills a RecyclerView of StationInfoRenderable rows. Row taps come back
 * through a PublishSubject that is subscribed in onStart and dropped in onStop. Save copies the
 * edits onto the location and stores it through LocationManager on an io thread; save and delete
 * both report through the activity result and finish the activity.
 */
package com.aws.android.app.ui.location;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aws.android.app.api.location.LocationSearchAPI;
import com.aws.android.app.data.GetStationsResponse;
import com.aws.android.app.ui.UnableToFetchDataFragment;
import com.aws.android.app.ui.events.LocationEvent;
import com.aws.android.app.ui.location.helper.DeleteHelper;
import com.aws.android.app.ui.location.helper.SaveHelper;
import com.aws.android.app.ui.location.renderable.StationInfoRenderable;
import com.aws.android.clog.ClientLoggingHelper;
import com.aws.android.elite.R;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.clog.LocationClogAddEvent;
import com.aws.android.lib.em.EntityManager;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.lib.view.ProgressDialogFragment;
import com.aws.android.maps.ui.GIV_WBMapsFragment;
import com.aws.android.utils.ToolTipHelper;
import com.aws.android.view.views.WeatherBugButton;
import com.aws.android.view.views.WeatherBugTextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import me.alexrs.recyclerviewrenderers.adapter.RendererAdapter;
import me.alexrs.recyclerviewrenderers.builder.RendererBuilder;
import me.alexrs.recyclerviewrenderers.interfaces.Renderable;
import me.alexrs.recyclerviewrenderers.interfaces.RendererFactory;
import me.alexrs.recyclerviewrenderers.renderer.Renderer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;

public class DetailsFragment extends Fragment {

    /**
     * Views bound by ButterKnife.bind in onCreateView; they are unset before that call.
     */
    @BindView(R.id.selected_station_layout)
    public LinearLayout mStationLayout;
    @BindView(R.id.layout_location_details_root_layout)
    public LinearLayout mRootLayout;
    @BindView(R.id.layout_location_details_location_name_edittext)
    public EditText mLocationNameEditText;
    @BindView(R.id.fab_loc_details_delete)
    public FloatingActionButton mDeleteFAB;
    @BindView(R.id.show_station_list_button)
    public WeatherBugButton mShowStationListButton;
    @BindView(R.id.weather_station_progress)
    public ProgressBar mFetchingStationsProgressBar;
    @BindView(R.id.selected_station_textview)
    public WeatherBugTextView mSelectedStationTextView;
    @BindView(R.id.show_station_info_button)
    public ImageButton mStationInfoButton;
    @BindView(R.id.local_station_name_label)
    public WeatherBugTextView mStationNameLabel;
    @BindView(R.id.details_edit_title_textview)
    public WeatherBugTextView mTitleTextView;
    @BindView(R.id.details_save_button)
    public ImageButton mSaveButton;
    @BindView(R.id.details_back_button)
    public ImageButton mBackButton;
    @BindView(R.id.station_info_recycler_view)
    public RecyclerView mStationsRecyclerView;
    @BindView(R.id.alert_switch_status)
    public WeatherBugTextView mAlertSwitchStatus;
    @BindView(R.id.enable_alert)
    public SwitchCompat mEnableAlert;
    @BindView(R.id.edit_tooltip_anchor_view)
    public View mEditTooltipAnchorView;
    /**
     * Saved locations passed in through newInstance. On save they go to SaveHelper together with
     * the edited location; a null list makes onCreateView show the unable-to-fetch screen.
     */
    @Nullable
    List<Location> locationList;

    /**
     * Holds the delete request's disposable; created in each onCreateView and disposed in
     * onDestroyView.
     */
    private CompositeDisposable disposables;
    /**
     * Stations from the last successful fetch, kept across view recreation so setupStationList
     * reuses them instead of requesting again.
     */
    @Nullable
    private List<Location> stations;
    /**
     * The location being added or edited, from the arguments. Save writes the name, station and
     * alert flag onto this same object before storing it.
     */
    @Nullable
    protected Location location;
    @NonNull
    private final LocationSearchAPI stationSearchApi = new LocationSearchAPI();
    /**
     * Selection type from the arguments; here it only becomes a field of the add event logged
     * after a successful add.
     */
    protected String selectionType;
    /**
     * True when adding a new location, false when editing a saved one. It decides the title, the
     * delete button, the alert default and whether the default station is stored.
     */
    private boolean adding;
    /**
     * Channel from the station rows to this fragment: every StationInfoRenderable gets it, and
     * createLocationEventAction consumes its events while subscribed between onStart and onStop.
     * Being a PublishSubject, it does not replay events sent while nothing is subscribed.
     */
    @NonNull
    private final PublishSubject<LocationEvent> selectionSubject = PublishSubject.create();
    /**
     * Blocking progress dialog shown during save and delete; cleared by dismissProgress.
     */
    @Nullable
    protected ProgressDialogFragment progressDialog;
    @Nullable
    private RendererAdapter stationsAdapter;
    /**
     * Subscription to selectionSubject; onStart only subscribes again when this is null or already
     * unsubscribed, so subscribers don't pile up.
     */
    @Nullable
    private Subscription stationsSubscription;
    /**
     * Station picked by the user or, when adding, the default station chosen in showStations. Once
     * set, updateSelectedStationText leaves the shown station alone and save copies this station's
     * fields onto the location.
     */
    @Nullable
    private Location selectedStation;
    /**
     * Lets each row decide whether it is the selected one by comparing its station name with the
     * text of the selected-station view; for example a row named "Oak Hill" matches only while
     * that view shows exactly "Oak Hill".
     */
    @NonNull
    private final Func1<String, Boolean> stationMatcher = new Func1<String, Boolean>() {
        @Override
        public Boolean call(@NonNull final String stationName) {
            final CharSequence selectedStationName = mSelectedStationTextView.getText();
            return selectedStationName.equals(stationName);
        }
    };
    /**
     * Set by the name field's watcher on any text change. The watcher is added after the initial
     * setText, so filling in the saved name does not set it.
     */
    private boolean nameEdited;
    private ToolTipHelper mToolTipHelper;
    /**
     * No-op dismiss callback passed to every ToolTipHelper built here.
     */
    private SimpleTooltip.OnDismissListener mTooltipDismissListener = new SimpleTooltip.OnDismissListener() {
        @Override
        public void onDismiss(SimpleTooltip tooltip) {

        }
    };

    /**
     * The in-flight stations request, kept so onStop can cancel it; both callbacks reset it to
     * absent.
     */
    @NonNull
    private Optional<Call<GetStationsResponse>> stationsCall = Optional.absent();

    /**
     * Results of the one-time tooltip calls; showStations checks the delete tooltip and
     * showDeleteTooltip checks the select-station tooltip before showing their own.
     */
    Optional<SimpleTooltip> deleteTooltip = Optional.absent();
    Optional<SimpleTooltip> selectStationTooltip = Optional.absent();

    @BindView(R.id.map_container)
    public FrameLayout mMapContainer;

    /**
     * Map child fragment added to map_container in onStart and removed in onStop; null while not
     * attached.
     */
    @Nullable
    GIV_WBMapsFragment mapFragment;

    @Deprecated
    public DetailsFragment() {
        // Fragments require an empty constructor.  Use newInstance instead.
    }

    /**
     * The argument keys here must match the ones onCreate reads back. The arguments bundle is kept
     * by the framework, so a recreated fragment is rebuilt from it.
     */
    @NonNull
    public static DetailsFragment newInstance(@NonNull final Location location,
                                              @NonNull final String selectionType,
                                              @NonNull final ArrayList<Location> locations,
                                              final boolean adding) {
        final DetailsFragment fragment = new DetailsFragment();
        final Bundle args = new Bundle(1);
        args.putParcelable("location", location);
        args.putString("selection_type", selectionType);
        args.putBoolean("adding", adding);
        args.putParcelableArrayList("location_list", locations);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments every field keeps its default, and onCreateView then shows the
        // unable-to-fetch screen because location is null.
        final Bundle args = getArguments();
        if (null != args) {
            location = args.getParcelable("location");
            selectionType = args.getString("selection_type");
            adding = args.getBoolean("adding");
            locationList = args.getParcelableArrayList("location_list");
        }
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // The layout is inflated unattached; ButterKnife then fills every @BindView field from it.
        final View rootView = inflater.inflate(R.layout.fragment_location_details, container, false);
        ButterKnife.bind(this, rootView);

        // A fresh container per view, because onDestroyView disposes the previous one and a
        // disposed CompositeDisposable disposes anything added to it later.
        disposables = new CompositeDisposable();
        if (adding) {
            // get my location info
            final Location myLocation = LocationManager.getInstance().getMyLocation();
            // The title reads save-my-location only when the location's username equals the
            // current my-location's toString; any other new location gets the add-new title.
            if (null != myLocation &&
                    null != location &&
                    null != location.getUsername() &&
                    location.getUsername().equals(myLocation.toString())) {
                mTitleTextView.setText(R.string.save_my_location);
            } else {
                mTitleTextView.setText(R.string.add_new_location);
            }
        } else {
            final String titleString;
            if (null != location) {
                titleString = getString(R.string.edit_location_formatted, location.toString());
            } else {
                titleString = "";
            }
            mTitleTextView.setText(titleString);

            // Editing hides the alert notifications section; its switch is still set up below and
            // its state is still written on save.
            rootView.findViewById(R.id.layout_location_details_alert_notifications).setVisibility(View.GONE);
        }

        // Missing data swaps in the unable-to-fetch screen and returns before any listener is
        // wired, so save and delete cannot be reached.
        if (null == location || null == locationList) {
            showUnableToFetchData();
            return rootView;
        }

        setupNameField(location);
        setupStationList(location);

        // The save and delete listeners capture this location and list and act on these same
        // objects.
        mSaveButton.setOnClickListener(createSaveListener(location, locationList));
        if (adding) {
            //If adding a new location hide the delete button.
            mDeleteFAB.hide();
        } else {
            mDeleteFAB.show();   // always show the delete FAB when editing locations
            mDeleteFAB.setOnClickListener(createDeleteListener(location));
        }

        mBackButton.setOnClickListener(createBackListener());

        // The switch is set before its listener is attached, so the initial state never triggers
        // the notifications prompt.
        boolean alertsEnabled = computeAlertEnabled(this.location);
        mEnableAlert.setChecked(alertsEnabled);
        setAlertStatusText(alertsEnabled);

        // Alerts can only be toggled for United States or Mexico locations; elsewhere the switch
        // is disabled and keeps whatever state computeAlertEnabled gave it.
        final String country = this.location.getCountry();
        if (WBUtils.isUnitedStatesCode(country) || WBUtils.isMexico(country)) {
            mEnableAlert.setOnCheckedChangeListener(createAlertCheckListener());
        } else {
            mEnableAlert.setEnabled(false);
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops a progress dialog that is still showing when the fragment goes away.
        dismissProgress();
    }

    @Override
    public void onDestroyView() {
        // Disposes a pending delete request so its callbacks cannot reach the destroyed views.
        if (null != disposables && !disposables.isDisposed()) {
            disposables.dispose();
        }

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // set the user visiblity to false since we are not visible
        if (mapFragment != null) {
            mapFragment.setUserVisibleHint(false);
        }
        // Hides the delete button while paused; showDeleteTooltip shows it again on resume when
        // editing.
        showDeleteFab();
    }

    @Override
    public void onResume() {
        super.onResume();

        // set the user visiblity true
        if (mapFragment != null) {
            mapFragment.setUserVisibleHint(true);
        }
        // When editing, this shows the delete button again and may show its tooltip.
        showDeleteTooltip();

        // The helper is rebuilt against the current activity only when that is a live
        // DetailsActivity; otherwise any earlier helper is reused.
        if (getSafeActivity() != null) {
            mToolTipHelper = new ToolTipHelper(getActivity(), mTooltipDismissListener);
        }
        if (mToolTipHelper != null) {
            // Both one-time tooltips are requested on every resume, and showTooltipOnce decides
            // whether they appear.
            mToolTipHelper.showTooltipOnce(ToolTipHelper.Feature.SAVE_LOCATION, getResources().getString(R.string.tooltip_save_location),
                    mSaveButton, Gravity.START, 0);
            mToolTipHelper.showTooltipOnce(ToolTipHelper.Feature.EDIT_LOCATION_NAME, getResources().getString(R.string.tooltip_edit_location_name),
                    mLocationNameEditText, Gravity.TOP, 0);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resubscribes to row selections on every start, since onStop unsubscribes.
        if (null == stationsSubscription || stationsSubscription.isUnsubscribed()) {
            stationsSubscription = selectionSubject.subscribe(createLocationEventAction());
        }

        // A null location means onCreateView showed the error screen, so no map is added.
        if (null != location) {
            showMapFragment(location);
        }
    }

    @Override
    public void onStop() {
        // Cancelling makes onFailure run with a canceled call, which it ignores, so no UI is
        // touched after stop.
        if (stationsCall.isPresent()) {
            stationsCall.get().cancel();
            stationsCall = Optional.absent();
        }

        if (null != stationsSubscription && !stationsSubscription.isUnsubscribed()) {
            stationsSubscription.unsubscribe();
        }

        removeMapFragment();
        super.onStop();
    }

    /**
     * Adding: United States or Mexico locations start on only when the app's system notifications
     * are enabled, and any other country starts off. Editing: the saved location's own flag is
     * used. For example, a new US location on a device with notifications blocked starts with the
     * switch off.
     */
    private boolean computeAlertEnabled(@NonNull final Location location) {
        final boolean alertsEnabled;
        if (adding) {
            String country = location.getCountry();
            if (WBUtils.isUnitedStatesCode(country) || WBUtils.isMexico(country)) {
                alertsEnabled = !isNotificationsDisabled();
            } else {
                alertsEnabled = false;
            }
        } else {
            alertsEnabled = location.isAlertNotificationActive();
        }

        return alertsEnabled;
    }

    /**
     * Asks NotificationManagerCompat whether notifications for this app are turned off at the
     * system level.
     */
    private boolean isNotificationsDisabled() {
        return !NotificationManagerCompat.from(getContext()).areNotificationsEnabled();
    }

    /**
     * The map is shown only when shouldShowNotificationsPrompt returns true; otherwise its
     * container is hidden. A map fragment that is already attached is kept rather than added
     * again.
     */
    private void showMapFragment(Location location) {
        if (!shouldShowNotificationsPrompt()){
            mMapContainer.setVisibility(View.GONE);
            return;
        }
        if (mapFragment == null) {
            // commitAllowingStateLoss lets the add go through even after state was saved, at the
            // cost of that transaction not being restored.
            FragmentManager fm = getFragmentManager();
            this.mapFragment = GIV_WBMapsFragment.newInstance(location);
            fm.beginTransaction().add(R.id.map_container, mapFragment, "map_fragment").commitAllowingStateLoss();
        }
    }

    /**
     * Removes the map child and clears the reference so the next onStart adds a fresh one.
     */
    private void removeMapFragment() {
        if (this.mapFragment != null) {
            getFragmentManager().beginTransaction().remove(this.mapFragment).commitAllowingStateLoss();
            this.mapFragment = null;
        }
    }

    private void setAlertStatusText(boolean isChecked) {

        int resId = isChecked ? R.string.enabled : R.string.disabled;
        mAlertSwitchStatus.setText(resId);
    }

    /**
     * Turning alerts on while app notifications are blocked shows the settings prompt and flips
     * the switch back off. That setChecked(false) calls this listener again with false, which sets
     * the status text to disabled; any other change just updates the status text.
     */
    @NonNull
    private CompoundButton.OnCheckedChangeListener createAlertCheckListener() {
        return new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b && isNotificationsDisabled()) {
                    showNotificationsPrompt();
                    mEnableAlert.setChecked(false);
                } else {
                    setAlertStatusText(b);
                }

            }
        };
    }

    /**
     * Fills in the display name fully selected, so typing replaces it; the Enter handler only
     * hides the keyboard.
     */
    private void setupNameField(@NonNull final Location location) {
        final String nameToUse = location.getDisplayName();
        mLocationNameEditText.setText(nameToUse);
        mLocationNameEditText.selectAll();
        mLocationNameEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                nameEdited = true;
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        mLocationNameEditText.setOnKeyListener(createKeyListener());
    }

    /**
     * Fetches stations only on the first view creation; later views reuse the cached list.
     */
    private void setupStationList(@NonNull final Location location) {
        mStationsRecyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mStationsRecyclerView.setLayoutManager(layoutManager);

        if (null == stations) {
            fetchStations(location);
        } else {
            showStations(stations, location);
        }
    }

    /**
     * Hides the station views and shows the spinner until the request finishes. A missing access
     * token is sent as an empty string.
     */
    private void fetchStations(@NonNull final Location location) {
        mStationsRecyclerView.setVisibility(View.GONE);
        mStationLayout.setVisibility(View.GONE);
        mFetchingStationsProgressBar.setVisibility(View.VISIBLE);
        String accessToken = EntityManager.getEmAccessToken(getContext());
        if (accessToken == null) {
            accessToken = "";
        }
        final String localeTag = WBUtils.getLocaleTag();
        stationsCall = stationSearchApi.fetchStations(localeTag, accessToken, location);
        stationsCall.get().enqueue(new Callback<GetStationsResponse>() {
            @Override
            public void onFailure(final Call<GetStationsResponse> call, final Throwable throwable) {
                // Cleared first so onStop won't try to cancel a call that has already finished.
                stationsCall = Optional.absent();

                // A canceled call comes from onStop and needs no message.
                if (call.isCanceled()) {
                    return;
                }

                // A detached, finishing or non-DetailsActivity host means the views are not
                // updated.
                if (null == getSafeActivity()) {
                    return;
                }

                showStationsUnavailable();
            }

            @Override
            public void onResponse(final Call<GetStationsResponse> call, final Response<GetStationsResponse> response) {
                stationsCall = Optional.absent();
                if (null == getSafeActivity()) {
                    return;
                }

                // A failed HTTP status or an empty body counts as unavailable, the same as a
                // network failure.
                final boolean success = null != response && response.isSuccessful() && null != response.body();
                if (success) {
                    // Cached so a recreated view skips the request.
                    stations = response.body().getLocations();

                    showStations(stations, location);

                } else {
                    showStationsUnavailable();
                }
            }
        });

    }

    /**
     * Replaces the station picker with a single message and hides every control that needs the
     * list.
     */
    private void showStationsUnavailable() {
        mStationInfoButton.setVisibility(View.GONE);
        mStationsRecyclerView.setVisibility(View.GONE);
        mShowStationListButton.setVisibility(View.GONE);
        mFetchingStationsProgressBar.setVisibility(View.GONE);

        mStationLayout.setVisibility(View.VISIBLE);
        mSelectedStationTextView.setVisibility(View.VISIBLE);
        mSelectedStationTextView.setText(R.string.unable_to_display_stations);
    }

    /**
     * Picks the location's current station, or the first one, as the selection, fills the adapter
     * and wires the picker. With one station or none there is no list to open, so the list and
     * info buttons are hidden.
     */
    private void showStations(@NonNull final List<Location> stations, @NonNull final Location location) {
        mFetchingStationsProgressBar.setVisibility(View.GONE);

        final Location selected;
        if (!stations.isEmpty()) {
            // Example: with stations whose ids are A, B and C and a location whose station id is
            // B, index 1 is chosen; an empty id or no match gives index 0.
            int selectedIndex = findStationIndex(location, stations);
            selected = stations.get(selectedIndex);
        } else {
            selected = null;
        }

        // The text is updated before selectedStation is set, because updateSelectedStationText
        // returns early once selectedStation is non-null.
        updateSelectedStationText(selected);
        // Only a new location stores the default; when editing, the location keeps its saved
        // station unless the user picks another row.
        if (adding) {
            // Set the station to use with the location.
            selectedStation = selected;
        }

        // RendererAdapter handles mapping of the model objects to the UI.
        final RendererBuilder rendererBuilder = new RendererBuilder(new StationInfoRendererFactory());
        final List<Renderable> stationRenderables = createRenderables(stations);
        stationsAdapter = new RendererAdapter(stationRenderables, rendererBuilder);
        mStationsRecyclerView.setAdapter(stationsAdapter);

        // Hide this until the button to show the station list is clicked.
        mStationsRecyclerView.setVisibility(View.INVISIBLE);

        // Scroll-driven hiding of the delete button applies only when editing, where that button
        // is shown.
        if (!adding) {
            addScrollListener(mStationsRecyclerView);
        }

        mStationLayout.setVisibility(View.VISIBLE);
        if (stations.size() > 1) {
            mShowStationListButton.setOnClickListener(createStationListListener());
            mStationInfoButton.setOnClickListener(createStationInfoListener());
            mSelectedStationTextView.setOnClickListener(createStationListListener());

            // Show tooltip indicating users can scroll through station list
            mToolTipHelper = new ToolTipHelper(this.getContext(), mTooltipDismissListener);

            // When the host is a live DetailsActivity, a second helper built on it replaces the
            // one just created from the context.
            final Activity safeActivity = getSafeActivity();
            if (safeActivity != null) {
                // Set the correct activity to the helper
                mToolTipHelper = new ToolTipHelper(getActivity(), mTooltipDismissListener);

                // The select-station tooltip is skipped only on a phone that already holds a
                // delete tooltip; on tablets, or when no delete tooltip is held, it is requested.
                boolean showSelectStationTooltip = !DeviceInfo.isTablet(safeActivity);
                boolean deleteTooltipPresent = deleteTooltip.isPresent();
                boolean shouldShowSelectStationTooltip = showSelectStationTooltip && deleteTooltipPresent;
                if (!shouldShowSelectStationTooltip) {
                    selectStationTooltip = mToolTipHelper.showTooltipOnce(ToolTipHelper.Feature.SELECT_WEATHER_STATION, getResources().getString(R.string.tooltip_select_weather_station),
                            mSelectedStationTextView, Gravity.TOP, 0);
                }
            }
        } else {
            mShowStationListButton.setVisibility(View.GONE);
            mStationInfoButton.setVisibility(View.GONE);
        }
    }

    /**
     * Builds one row per station; every row shares the selection subject for reporting taps and
     * the matcher for knowing whether it is selected.
     */
    @NonNull
    private List<Renderable> createRenderables(@NonNull final List<Location> stations) {
        List<Renderable> renderables = Lists.newArrayList();
        for (Location location : stations) {
            renderables.add(new StationInfoRenderable(location, selectionSubject, stationMatcher));
        }
        return renderables;
    }

    /**
     * Routes the back button to the host's own back handling, but only when the host is a live
     * DetailsActivity.
     */
    @NonNull
    private View.OnClickListener createBackListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final Activity safeActivity = getSafeActivity();
                if (null != safeActivity) {
                    safeActivity.onBackPressed();
                }
            }
        };
    }

    /**
     * Copies the on-screen edits onto the location first, because SaveHelper and the save both
     * work on that same object.
     */
    @NonNull
    private View.OnClickListener createSaveListener(@NonNull final Location location, @NonNull final List<Location> locationList) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                applyLocationEdits(location);
                saveLocationWithStations(location, locationList);
            }
        };
    }

    /**
     * When DeleteHelper.canBeDeleted returns false, the user gets a short snackbar instead of a
     * delete.
     */
    @NonNull
    private View.OnClickListener createDeleteListener(@NonNull final Location location) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                if (DeleteHelper.canBeDeleted()) {
                    deleteLocation(location);
                } else {
                    Snackbar.make(mRootLayout, R.string.location_error_delete_last_location, Snackbar.LENGTH_SHORT).show();
                }
            }
        };
    }

    /**
     * SaveHelper decides whether the name needs a warning; if so it shows that warning and nothing
     * is stored, otherwise the progress dialog goes up and the save starts.
     */
    private void saveLocationWithStations(@NonNull final Location newLocation, @NonNull final List<Location> currentLocations) {
        final SaveHelper saveHelper = new SaveHelper(this.getContext(), newLocation, currentLocations);

        if (saveHelper.userNeedsToBeWarned()) {
            saveHelper.displayInvalidNickNameWarning();
        } else {
            showProgressDialog();
            saveNewLocation(newLocation);
        }
    }

    /**
     * Enter on key-down hides the keyboard. Returning false leaves the key event to the EditText
     * as well.
     */
    @NonNull
    private View.OnKeyListener createKeyListener() {
        return new View.OnKeyListener() {
            @Override
            public boolean onKey(final View v, final int keyCode, final KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    final Activity safeActivity = getSafeActivity();
                    if (null != safeActivity) {
                        WBUtils.hideKeyboard(safeActivity, (EditText) v);
                    }
                }
                return false;
            }
        };
    }

    /**
     * Dismisses the progress dialog first, then shows a toast through the application context if
     * the host is still usable.
     */
    private void showOperationFailed() {
        dismissProgress();

        final Activity safeActivity = getSafeActivity();
        if (null == safeActivity || safeActivity.isFinishing()) {
            // Nothing to do, can't show anything
            return;
        }

        final Context context = DataManager.getInstance().getContext().getApplicationContext();
        if (null != context) {
            Toast.makeText(context, R.string.location_ops_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Used when the arguments lack a location or a list; it passes an absent location name.
     */
    private void showUnableToFetchData() {
        final Optional<String> noLocation = Optional.absent();
        replaceFragment(UnableToFetchDataFragment.newInstance(noLocation));
    }

    private void showStationList() {
        mStationLayout.setVisibility(View.INVISIBLE);
        mStationsRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Pops the current back stack entry, then puts the new fragment into R.id.container under a
     * back stack entry named after its class.
     */
    private void replaceFragment(@NonNull final Fragment newFragment) {
        final FragmentActivity activity = getActivity();
        final FragmentManager fragmentManager = activity.getSupportFragmentManager();
        fragmentManager.popBackStack();

        fragmentManager.beginTransaction()
                .replace(R.id.container, newFragment)
                .addToBackStack(newFragment.getClass().getSimpleName())
                .commitAllowingStateLoss();
    }

    /**
     * Shows the blocking dialog, asks LocationManager to remove this one id, and keeps the
     * returned disposable so onDestroyView can dispose it. Success returns the location under the
     * LocationDeleted key and finishes; failure shows a snackbar, or a toast when the host is
     * gone.
     */
    protected final void deleteLocation(@NonNull final Location location) {
        showProgressDialog();

        final Disposable disposable = LocationManager.getInstance().removeSavedLocations(new String[]{location.getId()}, new LocationManager.DeleteLocationListener() {
            @Override
            public void onDeleteFailure() {
                dismissProgress();

                if (null != getSafeActivity()) {
                    Snackbar.make(mRootLayout, R.string.failed_to_delete_location, Snackbar.LENGTH_LONG).show();
                } else {
                    final Context context = DataManager.getInstance().getContext().getApplicationContext();
                    if (null != context) {
                        Toast.makeText(context, context.getString(R.string.failed_to_delete_location),
                                Toast.LENGTH_LONG).show();
                    }
                }
            }

            @Override
            public void onDeleteSuccess() {
                dismissProgress();
                setResultWithKey("LocationDeleted", location);
                finishActivity();
            }
        });

        disposables.add(disposable);
    }

    /**
     * Runs the save and routes its single result to createSaveObserver.
     */
    private void saveNewLocation(@NonNull final Location newLocation) {
        createSaveObservable(newLocation).subscribe(createSaveObserver());
    }

    private Observable<Location> createSaveObservable(@NonNull final Location newLocation) {
        // saveLocation runs on a background scheduler and the result is delivered on the main
        // thread. A null result is passed on as onNext(null) and is treated as a failure.
        return Observable.create(new Observable.OnSubscribe<Location>() {
            @Override
            public void call(final Subscriber<? super Location> subscriber) {
                // Skips the save when the subscriber left before the io thread ran.
                if (!subscriber.isUnsubscribed()) {
                    final Location returnValue = fetchStoredLocation(newLocation);
                    subscriber.onNext(returnValue);
                    subscriber.onCompleted();
                }
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * LocationManager.saveLocation's return value is the result; the observer treats a null return
     * as a failed save.
     */
    @Nullable
    private Location fetchStoredLocation(@NonNull final Location newLocation) {
        return LocationManager.getInstance().saveLocation(newLocation);
    }

    /**
     * On success it logs an add event when adding, dismisses progress, hides the keyboard, toasts
     * the saved name, returns the location under the Location key and finishes. The toast, result
     * and finish are skipped if the host is no longer a live DetailsActivity. A null result or an
     * error shows the failure toast.
     */
    @NonNull
    private Observer<Location> createSaveObserver() {
        return new Observer<Location>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(final Throwable e) {
                showOperationFailed();
            }

            @Override
            public void onNext(@Nullable final Location newLocation) {
                if (null != newLocation) {
                    if (adding) {
                        logLocationAdded(newLocation);
                    }

                    dismissProgress();
                    final Activity safeActivity = getSafeActivity();
                    if (null != safeActivity) {
                        View v = safeActivity.getCurrentFocus();
                        if (v != null) {
                            InputMethodManager imm = (InputMethodManager) safeActivity.getSystemService(Activity.INPUT_METHOD_SERVICE);
                            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                        }

                        final String locationName = newLocation.getDisplayName();
                        // The message is the saved text, a space, then the display name.
                        String message = getString(R.string.location_saved) + " " + locationName;
                        final Context context = DataManager.getInstance().getContext().getApplicationContext();
                        if (null != context) {
                            Toast.makeText(context, message,
                                    Toast.LENGTH_SHORT).show();
                        }

                        setResultLocation(newLocation);
                        finishActivity();
                    }
                } else {
                    showOperationFailed();
                }
            }
        };
    }

    /**
     * The add event records the new location's id, city code and center coordinates, the selection
     * type from the arguments, and the current time in milliseconds.
     */
    private void logLocationAdded(final Location newLocation) {
        final LocationClogAddEvent clogEvent = LocationClogAddEvent.createLocationAddEvent();
        clogEvent.setKeyLocationId(newLocation.getId());
        clogEvent.setKeyLocationCityId(newLocation.getPulseCityCode());
        clogEvent.setKeyLocationLat(newLocation.getCenterLatitude());
        clogEvent.setKeyLocationLong(newLocation.getCenterLongitude());
        clogEvent.setKeyLocationSelectionType(selectionType);
        clogEvent.setTimestamp(Calendar.getInstance().getTimeInMillis());
        ClientLoggingHelper.logEvent(getContext(), clogEvent);
    }

    /**
     * With no station picked yet, shows the given station's name and distance; with no station at
     * all, shows the default network station name and label.
     */
    private void updateSelectedStationText(@Nullable final Location selectedLocation) {
        if (null != selectedStation) {
            // The user selected a specific station, so retain the selection.
            return;
        }

        String stationName;
        String labelText;

        // String.format uses the default locale, so the distance may show a comma as its decimal
        // separator, for example 3.14159 as "3,14" in a German locale.
        if (null != selectedLocation) {
            stationName = selectedLocation.getLocationName();
            // The distance is formatted with two decimals, for example 1.5 becomes "1.50", after
            // WBUtils.milesToKilometers.
            labelText = getString(R.string.station_distance_formatted, String.format("%.2f", WBUtils.milesToKilometers(selectedLocation.getDist())));
        } else {
            // The location selected doesn't have any surrounding stations so show
            // the user default text to help the user understand.
            stationName = getResources().getString(R.string.earth_networks_station_name);
            labelText = getString(R.string.station_name_label);
        }

        mSelectedStationTextView.setText(stationName);
        mStationNameLabel.setText(labelText);
    }

    /**
     * Name, then the station only when one was chosen, then the alert flag; all three are written
     * onto the given location.
     */
    private void applyLocationEdits(@NonNull final Location location) {
        applyNameEdit(location);

        if (null != selectedStation) {
            copyStationInfo(location, selectedStation);
        }

        applyAlertSetting(location);
    }

    private void applyNameEdit(@NonNull final Location location) {
        // Surrounding whitespace is trimmed, so a field holding only spaces saves an empty
        // username.
        final String nameText = mLocationNameEditText.getText().toString().trim();
        location.setUsername(nameText);
    }

    /**
     * Copies the four station fields the location keeps: station name, station id, provider name
     * and provider id.
     */
    private void copyStationInfo(@NonNull final Location location, @NonNull final Location station) {
        location.setStationName(station.getLocationName());
        location.setStationId(station.getStationId());
        location.setProviderName(station.getProviderName());
        location.setProviderId(station.getProviderId());
    }

    private void applyAlertSetting(@NonNull final Location location) {
        final boolean shouldEnable = mEnableAlert.isChecked();
        location.setAlertNotificationActive(shouldEnable);
    }

    /**
     * Maps the row layout id to its renderer; any other layout id yields null.
     */
    private final class StationInfoRendererFactory implements RendererFactory {

        @Override
        @Nullable
        public Renderer getRenderer(final int layoutId) {
            switch (layoutId) {
                case R.layout.layout_station_info:
                    return new StationInfoRenderable.StationInfoRenderer(layoutId);
                default:
                    return null;
            }
        }
    }

    /**
     * Does nothing while the host is not a live DetailsActivity; otherwise dismisses with state
     * loss allowed, so it works even after state was saved, and drops the reference.
     */
    protected void dismissProgress() {
        if (null == getSafeActivity()) {
            return;
        }

        if (progressDialog != null) {
            progressDialog.dismissAllowingStateLoss();
            progressDialog = null;
        }
    }

    /**
     * Handles SELECTED by storing the station, showing its name and distance, redrawing rows so
     * stationMatcher marks the new one, and, with more than one station, fading the list out in
     * favour of the picker. Other event types are ignored.
     */
    @NonNull
    private Action1<LocationEvent> createLocationEventAction() {
        return new Action1<LocationEvent>() {
            @Override
            public void call(final LocationEvent locationEvent) {
                switch (locationEvent.getType()) {
                    case SELECTED:
                        selectedStation = locationEvent.getLocation();
                        mSelectedStationTextView.setText(selectedStation.getLocationName());
                        mStationNameLabel.setText(getString(R.string.station_distance_formatted, String.format("%.2f", WBUtils.milesToKilometers(selectedStation.getDist()))));
                        if (null != stationsAdapter) {
                            stationsAdapter.notifyDataSetChanged();
                        }

                        boolean moreThanOne = (null != stations) && stations.size() > 1;
                        if (moreThanOne) {
                            if (null != mStationsRecyclerView) {
                                setViewVisibilityOf(mStationsRecyclerView, View.INVISIBLE);
                            }
                            setViewVisibilityOf(mStationLayout, View.VISIBLE);
                        }
                        break;
                    default:
                        // nothing to do
                        break;
                }
            }
        };
    }

    /**
     * Shared by the list button and the selected-station text.
     */
    @NonNull
    private View.OnClickListener createStationListListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                revealStationList();
            }
        };
    }

    /**
     * Opens the info dialog, whose positive button opens the station list.
     */
    @NonNull
    private View.OnClickListener createStationInfoListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final DialogFragment infoFragment = new StationInfoDialogFragment();
                infoFragment.show(
                        getFragmentManager(),
                        StationInfoDialogFragment.class.getSimpleName());
            }
        };
    }

    /**
     * Linear search by station id that keeps index 0 when the id is empty or not found, so a
     * non-empty list always gets a valid index.
     */
    private int findStationIndex(@NonNull final Location selectedLocation, @NonNull final List<Location> stations) {
        int selectedIndex = 0;
        final String selectedId = selectedLocation.getStationId();
        if (!TextUtils.isEmpty(selectedId)) {
            for (int i = 0; i < stations.size(); i++) {
                if (selectedId.equals(stations.get(i).getStationId())) {
                    selectedIndex = i;
                    break;
                }
            }
        }

        return selectedIndex;
    }

    /**
     * Returns the host only when it is a DetailsActivity that is neither finishing nor destroyed;
     * any other host counts as none, so every call gated on this does nothing outside a live
     * DetailsActivity.
     */
    @Nullable
    private Activity getSafeActivity() {
        final Activity safeActivity;
        final Activity fragmentActivity = getActivity();
        if (null == fragmentActivity || fragmentActivity.isFinishing() || fragmentActivity.isDestroyed()) {
            safeActivity = null;
        } else if (fragmentActivity instanceof DetailsActivity) {
            safeActivity = fragmentActivity;
        } else {
            safeActivity = null;
        }

        return safeActivity;
    }

    /**
     * The Location key carries a saved location back to the caller; delete uses setResultWithKey
     * with its own key.
     */
    private void setResultLocation(@NonNull final Location resultLocation) {
        final Activity safeActivity = getSafeActivity();
        if (null == safeActivity) {
            return;
        }

        final Intent data = new Intent();
        data.putExtra("Location", resultLocation);
        safeActivity.setResult(Activity.RESULT_OK, data);
    }

    private void setResultWithKey(@NonNull final String resultKey, @NonNull final Location location) {
        final Activity safeActivity = getSafeActivity();
        if (null == safeActivity) {
            return;
        }

        final Intent data = new Intent();
        data.putExtra(resultKey, location);
        safeActivity.setResult(Activity.RESULT_OK, data);
    }

    private void finishActivity() {
        final Activity safeActivity = getSafeActivity();
        if (null == safeActivity) {
            return;
        }

        safeActivity.finish();
    }

    /**
     * Fades the picker out and the list in; a selection does the reverse.
     */
    private void revealStationList() {
        setViewVisibilityOf(mStationLayout, View.INVISIBLE);
        if (null != mStationsRecyclerView) {
            setViewVisibilityOf(mStationsRecyclerView, View.VISIBLE);
        }
    }

    /**
     * VISIBLE fades in, while INVISIBLE or GONE fade out. The animation starts first and the view
     * takes its final visibility at once.
     */
    private void setViewVisibilityOf(@NonNull final View view, final int visibility) {
        final int resId;
        if (visibility == View.VISIBLE) {
            resId = android.R.anim.fade_in;
        } else {
            resId = android.R.anim.fade_out;
        }

        final Animation animation = AnimationUtils.loadAnimation(view.getContext(), resId);
        view.startAnimation(animation);
        view.setVisibility(visibility);
    }

    /**
     * Hides the delete button; called on pause and while the station list scrolls.
     */
    private void showDeleteFab() {
        mDeleteFAB.hide();
    }

    /**
     * Editing only: shows the delete button and, on a live DetailsActivity, requests the delete
     * tooltip on every phone, and on tablets only when no select-station tooltip is held.
     */
    private void showDeleteTooltip() {
        if (adding) {
            // No need to show deleteTooltip. There isn't anything to delete.
            return;
        }
        mDeleteFAB.show();
        final Activity safeActivity = getSafeActivity();
        if (null != safeActivity) {
            // Set the correct activity to the helper
            mToolTipHelper = new ToolTipHelper(getActivity(), mTooltipDismissListener);

            boolean selectStationTooltipShown = DeviceInfo.isTablet(safeActivity);
            boolean selectStationTooltipReady = selectStationTooltip.isPresent();

            boolean shouldShowDeleteTooltip = !selectStationTooltipShown || !selectStationTooltipReady;
            if (shouldShowDeleteTooltip) {
                deleteTooltip = mToolTipHelper.showTooltipOnce(ToolTipHelper.Feature.DELETE_LOCATION, safeActivity.getString(R.string.tooltip_delete_location),
                        mDeleteFAB, Gravity.START, 0);
            }
        }

    }

    /**
     * Non-cancelable so the user cannot dismiss it while save or delete runs. It is shown through
     * the activity's platform fragment manager, and not at all outside a live DetailsActivity.
     */
    protected void showProgressDialog() {
        final Activity safeActivity = getSafeActivity();
        if (safeActivity != null) {
            progressDialog = new ProgressDialogFragment();
            progressDialog.setCancelable(false);
            progressDialog.show(safeActivity.getFragmentManager(), ProgressDialogFragment.TAG);
        }
    }

    /**
     * State 0 is RecyclerView.SCROLL_STATE_IDLE, so when scrolling stops the delete button and its
     * tooltip come back. Any downward scroll, or an upward scroll while the button is shown, hides
     * it.
     */
    private void addScrollListener(@NonNull final RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull final RecyclerView recyclerView, final int newState) {
                if (0 == newState) {
                    showDeleteTooltip();
                }

                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
                if ((dy > 0) || (dy < 0 && mDeleteFAB.isShown())) {
                    showDeleteFab();
                }
            }
        });
    }

    /**
     * True only when DeviceInfo.isMapUnavailable and DeviceInfo.isTablet both return false;
     * showMapFragment uses it to decide whether the map appears.
     */
    private boolean shouldShowNotificationsPrompt() {
        final boolean appHasPermission = DeviceInfo.isMapUnavailable();
        boolean channelEnabled = DeviceInfo.isTablet(getContext());

        return !appHasPermission && !channelEnabled;
    }

    /**
     * A long snackbar whose settings action opens this app's details page in system settings as a
     * new task, kept out of history and recents.
     */
    private void showNotificationsPrompt() {
        final Snackbar snackbar = Snackbar.make(getView(), R.string.enable_notifications_prompt, Snackbar.LENGTH_LONG);
        snackbar.setAction(
                R.string.settings,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent settingsIntent = new Intent();
                        settingsIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                        settingsIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        settingsIntent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                        settingsIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        startActivity(settingsIntent);
                    }
                });
        snackbar.show();
    }

    /**
     * Info dialog about stations; its positive button asks the target DetailsFragment to show the
     * station list.
     */
    public static class StationInfoDialogFragment extends DialogFragment {
        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            // Looks up a fragment tagged with DetailsFragment's simple class name in the same
            // manager and, when found, makes it the target with request code 1.
            final FragmentManager fragmentManager = getFragmentManager();
            // Set up the DialogFragment target back to this fragment to help in communications.
            DetailsFragment detailFragment = (DetailsFragment) fragmentManager.findFragmentByTag(DetailsFragment.class.getSimpleName());
            if (null != detailFragment) {
                setTargetFragment(detailFragment, 1);
            }
        }

        @NonNull
        @Override
        public Dialog onCreateDialog(final Bundle savedInstanceState) {
            final FragmentActivity activity = getActivity();
            final String title = getString(R.string.weather_bug_stations);
            return new AlertDialog.Builder(activity, R.style.AlertDialogCustom)
                    .setTitle(title)
                    .setIcon(R.drawable.icon)
                    .setMessage(getString(R.string.station_info))
                    .setPositiveButton(R.string.show_station_list, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(final DialogInterface dialog, final int which) {
                            // The target is read before dismiss, then the list is shown without
                            // animation.
                            final Fragment targetFragment = getTargetFragment();
                            dismiss();
                            if (null != targetFragment && targetFragment instanceof DetailsFragment) {
                                ((DetailsFragment) targetFragment).showStationList();
                            }
                        }
                    })
                    .create();
        }

        /**
         * Clears the target so the saved state holds no reference to it.
         */
        @Override
        public void onSaveInstanceState(final Bundle outState) {
            // Clear the target fragment.
            setTargetFragment(null, -1);
        }
    }
}
