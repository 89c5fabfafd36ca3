/*
 * Shows the current location as a card above a list of saved locations, and lets the user select,
 * save, sort, reorder, delete or add locations. The starting data arrives through fragment
 * arguments and is copied into fields in onCreate. The list adapter and this fragment share
 * eventSubject: the adapter publishes LocationEvents, and the fragment handles them only between
 * onStart and onStop. Navigation, progress dialogs and messages all go through
 * getAttachedActivity, so they are skipped unless a live MyLocationsActivity hosts the fragment.
 * Delete requests are held in a CompositeDisposable that is created with the view and disposed
 * with it.
 */
package com.aws.android.app.ui.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aws.android.app.ui.events.LocationEvent;
import com.aws.android.app.ui.location.helper.SortingHelper;
import com.aws.android.app.ui.location.helper.ViewHelper;
import com.aws.android.app.view.DividerItemDecoration;
import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.view.ProgressDialogFragment;
import com.aws.android.utils.ToolTipHelper;
import com.aws.android.view.views.WeatherBugTextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.recyclerview.animators.FadeInLeftAnimator;

import rx.Subscription;
import rx.functions.Action1;
import rx.subjects.PublishSubject;

/**
 * Fragment for the locations list. It displays all the locations and allows for editing details and ordering.
 *
 *
 * 提供位置列表的顯示，並允許編輯詳細資訊與重新排序。
 *
 */
public final class ListFragment extends Fragment {

    /**
     * Prefix for the debug log messages written by the delete callbacks and the menu visibility
     * listener.
     */
    private static final String TAG = ListFragment.class.getSimpleName();

    // Model data.
    // 模型資料。
    @NonNull
    private ArrayList<Location> locations;
    /**
     * Absent when no current location was passed in; it decides whether the card is shown and,
     * with the list, whether any location exists.
     */
    @NonNull private Optional<Location> myLocation;

    /**
     * Set only while a dialog is showing; dismissProgressDialog clears it again.
     */
    @Nullable private ProgressDialogFragment progressDialog;

    /**
     * Stays null until setupRecyclerView runs from onCreateView, which is why every user of it
     * checks for null first.
     */
    @Nullable private LocationInfoViewAdapter adapter;

    /**
     * The same subject is passed to the adapter, so rows publish their events here; as a
     * PublishSubject it does not replay events sent while nothing is subscribed.
     */
    @NonNull private final PublishSubject<LocationEvent> eventSubject = PublishSubject.create();
    /**
     * Built once in the constructor, so each new subscription made in subscribeToEvents reuses the
     * same handler.
     */
    @NonNull private final Action1<LocationEvent> eventAction;
    /**
     * Made in onStart and cancelled in onStop, so events are handled only while the fragment is
     * started.
     */
    @Nullable private Subscription eventSubscription;
    /**
     * A new composite is made in each onCreateView, because a disposed CompositeDisposable
     * disposes anything added to it later.
     */
    private CompositeDisposable disposables;

    /**
     * These view fields are filled by ButterKnife.bind in onCreateView and are null before that
     * call.
     */
    @BindView(R.id.toolbar) Toolbar mToolBar;
    @BindView(R.id.warnings_layout) LinearLayout mWarningsLayout;
    @BindView(R.id.add_location_fab) FloatingActionButton mAddFab;
    @BindView(R.id.my_location_card_view) CardView mMyLocationCardView;
    @BindView(R.id.locations_recycler_view) RecyclerView mLocationsRecyclerView;
    @BindView(R.id.my_location_card_wrapper_layout) LinearLayout mMyLocationCardWrapper;
    @BindView(R.id.my_location_name_text_view) WeatherBugTextView mMyLocationNameTextView;
    @BindView(R.id.saved_locations_header_layout) LinearLayout mSavedLocationsHeaderLayout;
    @BindView(R.id.my_location_selection_layout) LinearLayout mMyLocationSelectionLayout;
    @BindView(R.id.my_location_options_image_button) ImageButton mMyLocationOptionsButton;

    /**
     * A new helper is made in every onResume; it is null until the first resume, which
     * onPrepareOptionsMenu checks for.
     */
    private ToolTipHelper tooltipHelper;

    // List header sub-menu items.
    private ActionMenuView toolbarMenuView;
    /**
     * Starts with an empty list and an absent current location; the real values are copied from
     * the arguments in onCreate.
     */
    @Deprecated
    public ListFragment() {
        // Make sure the data manager's request service is created.
        DataManager.getInstance().getRequestManager();
        myLocation = Optional.absent();
        locations = Lists.newArrayList();
        eventAction = createEventListener();
    }

    // Creates the fragment with the current location and the saved locations.
    @NonNull
    public static ListFragment newInstance(@NonNull final Optional<Location> myLocation, @NonNull final ArrayList<Location> locations) {
        // The data goes into the arguments bundle rather than into fields, so onCreate can read it
        // back from getArguments.
        final ListFragment fragment = new ListFragment();

        // The capacity of two matches the two keys that may be stored.
        final Bundle bundle = new Bundle(2);
        bundle.putParcelableArrayList("location_list", locations);
        // The current location is stored only when present, so onCreate reads null for the missing
        // key and turns it back into absent.
        if (myLocation.isPresent()) {
            bundle.putParcelable("my_location", myLocation.get());
        }
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        final Bundle bundle = getArguments();
        if (bundle != null) {
            final ArrayList<Location> bundleLocations = bundle.getParcelableArrayList("location_list");
            if (bundleLocations != null) {
                // Appends to the list made in the constructor; a missing list key leaves it empty.
                locations.addAll(bundleLocations);
            }

            // fromNullable turns a missing "my_location" entry into Optional.absent().
            myLocation = Optional.fromNullable((Location) bundle.getParcelable("my_location"));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_location_list, container, false);

        // Delete requests started for this view are added here and disposed in onDestroyView.
        disposables = new CompositeDisposable();

        // The same listener sits on the toolbar, the scroll container and the list; it closes open
        // list items when a touch ends and does not consume the touch.
        rootView.findViewById(R.id.toolbar).setOnTouchListener(touchListener);
        rootView.findViewById(R.id.container_nested_scrollview).setOnTouchListener(touchListener);
        rootView.findViewById(R.id.locations_recycler_view).setOnTouchListener(touchListener);


        // Must run before setupToolbar and refreshLocations, because both use the bound view
        // fields.
        ButterKnife.bind(this, rootView);

        setupToolbar();
        // Fills the current location card and creates the adapter, so the adapter exists from here
        // on.
        refreshLocations();

        setupAddButton();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Register for events during startup.
        subscribeToEvents();

        // Show the search screen if there are no locations at all.
        // 無任何位置資料， 開啟搜尋頁面
        if (!hasAnyLocations()) {
            // With no current and no saved location, the search screen opens at once and is told
            // to abort if cancelled.
            launchSearch(true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Show UI elements.
        showAddButton();

        // Show tooltips.
        tooltipHelper = new ToolTipHelper(getActivity(), dismissListener);
        // The add tooltip is shown only when at least one location exists; otherwise the search
        // screen is opening instead.
        if (hasAnyLocations()) {
            tooltipHelper.showTooltipOnce(ToolTipHelper.Feature.ADD_NEW_LOCATION, getResources().getString(R.string.tooltip_add_new_location),
                    mAddFab, Gravity.START, 0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Hide UI elements.
        hideAddButton();
    }

    @Override
    public void onStop() {
        // Events stop being handled before the fragment finishes stopping.
        unsubscribeEvents();

        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // Disposing the composite also disposes any delete request still running for this view.
        if (disposables != null && !disposables.isDisposed()) {
            disposables.dispose();
        }
        super.onDestroyView();
    }
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Close any opened cards.
        closeOpenItems();
        // Open items are closed before every menu item, including the ones passed to the
        // superclass.
        switch (item.getItemId()) {
            case R.id.sortAZ_menu_item:
                sortLocations(SortingHelper.LocationSortType.ATOZ);
                return true;
            case R.id.sortZA_menu_item:
                sortLocations(SortingHelper.LocationSortType.ZTOA);
                return true;
            case R.id.reorder_menu_item:
                openReorderScreen();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPrepareOptionsMenu(final Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // The toolbar's menu view is found by comparing simple class names and cached, so the
        // search stops once it has succeeded.
        if (toolbarMenuView == null) {
            for (int i = 0; i < mToolBar.getChildCount(); ++i) {
                View view = mToolBar.getChildAt(i);
                if (view.getClass().getSimpleName().equalsIgnoreCase(ActionMenuView.class.getSimpleName())) {
                    toolbarMenuView = (ActionMenuView) view;
                    break;
                }
            }
        }

        // Show tooltips.
        if (locations.size() > 1 && toolbarMenuView != null && tooltipHelper != null) {
            tooltipHelper.showTooltipOnce(ToolTipHelper.Feature.SORT_LOCATIONS, getResources().getString(R.string.tooltip_sort_locations),
                    toolbarMenuView, Gravity.START, 0);
        }
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.location_list, menu);
    }



    @NonNull
    private Action1<LocationEvent> createEventListener() {
        // Every event first closes open items, then the event type decides what happens next.
        return new Action1<LocationEvent>() {
            @Override
            public void call(final LocationEvent locationEvent) {
                // Close any opened cards.
                closeOpenItems();

                switch (locationEvent.getType()) {
                    // ADDED falls through to EDITED, so both open the details screen for the
                    // event's location along with the whole saved list.
                    case ADDED:
                        // fall through
                    case EDITED:
                        openDetailsScreen(locationEvent.getLocation(), locations);
                        break;
                    case DELETED:
                        deleteLocation(locationEvent.getIndex());
                        break;
                    case SELECTED:
                        if (myLocation.isPresent()) {
                            // A selection redraws the current location card through ViewHelper
                            // before the activity is closed.
                            new ViewHelper(getContext(), myLocation.get()).displaySelectedState(mMyLocationCardView);
                        }

                        finishActivity();
                        break;
                    default:
                        // Do nothing.
                        break;
                }
            }
        };
    }

    /**
     * index points into locations, which is the list the adapter was given; nothing happens while
     * the adapter is null.
     */
    private void deleteLocation(final int index) {
        if (adapter != null) {
            // The location is captured now, so the success message can still show its name after
            // it is removed from the list.
            final Location location = locations.get(index);

            // The dialog stays up until one of the two callbacks dismisses it.
            showProgressDialog();
            Disposable disposable = LocationManager.getInstance().removeSavedLocations(
                    new String[] { location.getId() }, new LocationManager.DeleteLocationListener() {
                        @Override
                        public void onDeleteFailure() {
                            try {
                                dismissProgressDialog();

                                // An attached activity gets a Snackbar on the toolbar; otherwise
                                // the application context is used to load the text and show a
                                // Toast.
                                Context activityContext = getAttachedActivity();
                                Context context;
                                if (activityContext == null) {
                                    context = DataManager.getInstance().getContext().getApplicationContext();
                                } else {
                                    context = activityContext;
                                }

                                final String failedToDeleteMessage = context.getString(R.string.failed_to_delete_location);
                                if (activityContext != null) {
                                    Snackbar.make(mToolBar, failedToDeleteMessage, Snackbar.LENGTH_SHORT).show();
                                } else {
                                    // Show a Toast in case the fragment is not attached to the activity anymore.
                                    Toast.makeText(context, failedToDeleteMessage, Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {
                                // Any exception in the callback is caught and logged at debug
                                // level, so a failure here does not propagate.
                                LogImpl.getLog().d(TAG + " failedToDeleteLocation() " + e.getMessage());
                            }

                        }

                        @Override
                        public void onDeleteSuccess() {
                            try {
                                dismissProgressDialog();

                                // Removes by the index given when the request started, then gives
                                // the list to the adapter, refreshes the card and updates the
                                // header.
                                locations.remove(index);
                                adapter.setLocations(locations);
                                updateMyLocationCard();

                                Context activityContext = getAttachedActivity();
                                Context context;
                                if (activityContext == null) {
                                    context = DataManager.getInstance().getContext().getApplicationContext();
                                } else {
                                    context = activityContext;
                                }

                                final String locationDeletedMessage = context.getString(R.string.location_deleted_formatted,
                                        location.getDisplayName());
                                if (activityContext != null) {
                                    Snackbar.make(mToolBar, locationDeletedMessage, Snackbar.LENGTH_SHORT).show();
                                } else {
                                    // Show a Toast in case the fragment is not attached to the activity anymore.
                                    Toast.makeText(context, locationDeletedMessage, Toast.LENGTH_SHORT).show();
                                }

                                // Hides the saved locations header when the removal left the list
                                // empty.
                                updateHeaderVisibility(locations);
                            } catch (Exception e) {
                                LogImpl.getLog().d(TAG + " failedToDeleteLocation() " + e.getMessage());
                            }
                        }
                    });
            // Tracked so that destroying the view disposes the request.
            disposables.add(disposable);
        }
    }

    @NonNull
    private View.OnClickListener createSelectionListener(@NonNull final Location myLocation) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                LocationManager.getInstance().saveCurrentLocationId(  myLocation.getId());

                // Change my location card to look selected.
                new ViewHelper(v.getContext(), myLocation).displaySelectedState(mMyLocationCardView);

                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

                finishActivity();
            }
        };
    }

    @NonNull
    private View.OnClickListener createOptionsListener(@NonNull final Location myLocation) {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                final PopupMenu popup = new PopupMenu(getContext(), mMyLocationOptionsButton, Gravity.TOP | Gravity.END, 0, R.style.popupMenuStyle);
                popup.inflate(R.menu.my_location_item);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(final MenuItem item) {
                        boolean handled = false;
                        switch (item.getItemId()) {
                            case R.id.save_menu_item:
                                // Reuses the matching saved entry if there is one, so saving an
                                // already saved location edits it instead of making a second copy.
                                final Location location = findOrCopyLocation(myLocation);
                                openDetailsScreen(location, locations);
                                handled = true;
                                break;
                            default:
                                // Do nothing.
                                break;
                        }

                        return handled;
                    }
                });
                popup.show();
            }
        };
    }




    @NonNull
    private Location findOrCopyLocation(@NonNull final Location workingLocation) {
        // Check if it exists in the saved locations list and return it.
        for (Location loop : locations) {
            if (loop.equals(workingLocation)) {
                return loop;
            }
        }

        // Return a copy of the current location with its id cleared and its index reset.
        final Location copy = (Location) workingLocation.copy();
        copy.setUsername(workingLocation.toString());
        copy.setId(null);
        copy.setIndex(-1);
        return copy;
    }

    /**
     * Does nothing without a valid host activity; otherwise it shows and wires the card when a
     * current location exists and hides it when none does.
     */
    private void updateMyLocationCard() {
        final Activity activity = getAttachedActivity();
        if (activity == null) {
            return;
        }

        if (myLocation.isPresent()) {
            final Location location = myLocation.get();
            ViewHelper viewHelper = new ViewHelper(activity, location);

            viewHelper.displaySelectedState(mMyLocationCardView);

            mMyLocationCardWrapper.setVisibility(View.VISIBLE);
            mMyLocationNameTextView.setText(viewHelper.getLocationName());
            mMyLocationSelectionLayout.setOnClickListener(createSelectionListener(location));
            mMyLocationOptionsButton.setOnClickListener(createOptionsListener(location));
        } else {
            mMyLocationCardWrapper.setVisibility(View.GONE);
        }
    }

    /**
     * The toolbar becomes the action bar only for an AppCompatActivity host, but the options menu
     * is enabled in every case.
     */
    private void setupToolbar() {
        final Activity activity = getAttachedActivity();
        if (activity != null && activity instanceof AppCompatActivity) {
            final AppCompatActivity appCompatActivity = (AppCompatActivity) activity;
            appCompatActivity.setSupportActionBar(mToolBar);
            mToolBar.setNavigationIcon(R.drawable.ic_action_navigation_arrow_back);
            mToolBar.setOverflowIcon(getResources().getDrawable(R.drawable.ic_sort_alt_white));

            final ActionBar supportActionBar = appCompatActivity.getSupportActionBar();
            if (supportActionBar != null) {

                supportActionBar.setDisplayShowTitleEnabled(false);
                supportActionBar.setDisplayHomeAsUpEnabled(true);

                supportActionBar.addOnMenuVisibilityListener(new ActionBar.OnMenuVisibilityListener() {
                    @Override
                    public void onMenuVisibilityChanged(boolean isVisible) {
                        // Opening or closing the overflow menu also closes any open list items.
                        LogImpl.getLog().d(TAG + "-onMenuVisibilityChanged ");
                        updateAdapter();
                    }
                });
            }
        }

        setHasOptionsMenu(true);
    }

    /**
     * Passed to each new ToolTipHelper; dismissing a tooltip triggers nothing.
     */
    private SimpleTooltip.OnDismissListener dismissListener = new SimpleTooltip.OnDismissListener() {
        @Override
        public void onDismiss(SimpleTooltip tooltip) {
            // Nothing to do when a tooltip is dismissed.
        }
    };

    /**
     * Closes every open row in one call; closeOpenItems closes them one position at a time
     * instead.
     */
    private void updateAdapter(){
        if(adapter != null) {
            adapter.closeAllItems();
        }
    }

    /**
     * Acts only on ACTION_UP and returns false, so scrolling and clicks still reach the views
     * under the touch.
     */
    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                updateAdapter();
            }
            return false;
        }
    };

    /**
     * Closes each position the adapter reports as open; a null list from the adapter means nothing
     * is done.
     */
    private void closeOpenItems() {
        if (adapter != null) {
            final List<Integer> openItems = adapter.getOpenItems();
            if (openItems != null) {
                final int numOpenItems = openItems.size();
                for (int i = 0; i < numOpenItems; i++) {
                    adapter.closeItem(openItems.get(i));
                }
            }
        }
    }

    /**
     * Used once the view is bound, since both steps write to bound views.
     */
    private void refreshLocations() {
        updateMyLocationCard();
        setupRecyclerView(locations);
    }

    private void updateHeaderVisibility(@NonNull final List<Location> locations) {
        mSavedLocationsHeaderLayout.setVisibility(locations.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /**
     * Sets up the list and creates the adapter around the given list and eventSubject, then
     * attaches it.
     */
    @SuppressLint("WrongConstant")
    private void setupRecyclerView(@NonNull final List<Location> locations) {
        // Hide the saved locations header when there are no saved locations.
        updateHeaderVisibility(locations);

        final Context context = getContext();

        // Fixed size lets the RecyclerView skip a full relayout when only its items change.
        mLocationsRecyclerView.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mLocationsRecyclerView.setLayoutManager(layoutManager);

        mLocationsRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(context, R.drawable.divider)));
        mLocationsRecyclerView.setItemAnimator(new FadeInLeftAnimator());
        // Scrolling is turned off so the outer nested scroll view moves the list together with the
        // card above it.
        mLocationsRecyclerView.setNestedScrollingEnabled(false);

        // The adapter shares this list and the event subject, so row events come back to
        // eventAction.
        adapter = new LocationInfoViewAdapter(context, locations, eventSubject);
        mLocationsRecyclerView.setAdapter(adapter);
    }

    private void setupAddButton() {
        mAddFab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close any opened cards.
                closeOpenItems();
                updateAdapter();

                // A search started from the button passes false for AbortIfCancelled, unlike the
                // automatic one in onStart.
                launchSearch(false);
            }
        });
    }

    private void showAddButton() {
        mAddFab.show();
    }

    private void hideAddButton() {
        mAddFab.hide();
    }

    private void subscribeToEvents() {
        // Subscribes only when there is no live subscription, so one event is never handled twice.
        if (eventSubscription == null || eventSubscription.isUnsubscribed()) {
            eventSubscription = eventSubject.subscribe(eventAction);
        }
    }

    private void unsubscribeEvents() {
        if (eventSubscription != null && !eventSubscription.isUnsubscribed()) {
            eventSubscription.unsubscribe();
        }
    }



    /**
     * Sorts locations in place and passes the list to the adapter; with one location or fewer, or
     * no adapter, nothing is done.
     */
    private void sortLocations(final SortingHelper.LocationSortType sortType) {
        final SortingHelper sorter = new SortingHelper(getContext(), sortType, myLocation);
        if (adapter != null && locations.size() > 1) {
            sorter.sort(locations);
            adapter.setLocations(locations);
        }
    }




    private void finishActivity() {
        final Activity activity = getAttachedActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    private void openReorderScreen() {
        final Activity activity = getAttachedActivity();
        if (!locations.isEmpty() && activity != null) {
            // Opens only when there is at least one saved location and a valid host activity.
            ReorderActivity.startForResult(activity, locations, myLocation);
        }
    }

    /**
     * Closes open items both one by one and through the adapter before opening the details screen.
     */
    private void openDetailsScreen(@NonNull final Location location, @NonNull final ArrayList<Location> locations) {
        final Activity activity = getAttachedActivity();
        if (activity != null) {

            // close open cards
            closeOpenItems();
            updateAdapter();

            // Display detail
            DetailsActivity.startForResult(activity, location, locations, false);
        }
    }

    /**
     * The result comes back to the host activity under request code 105, because the activity
     * starts the search and not the fragment.
     */
    private void launchSearch(final boolean abortIfCancelled) {
        final Activity activity = getAttachedActivity();
        if (activity != null) {
            final Intent intent = new Intent(activity, SearchActivity.class);
            intent.putExtra("AbortIfCancelled", abortIfCancelled);
            activity.startActivityForResult(intent, 105);
        }
    }

    /**
     * Shows a new dialog through the activity's platform fragment manager and keeps it so that it
     * can be dismissed later.
     */
    public void showProgressDialog() {
        final Activity activity = getAttachedActivity();
        if (activity != null) {
            this.progressDialog = new ProgressDialogFragment();
            this.progressDialog.show(activity.getFragmentManager(), ProgressDialogFragment.TAG);
        }
    }

    /**
     * Dismissal allows state loss because async delete callbacks may call this after the activity
     * has saved its state.
     */
    void dismissProgressDialog() {
        if (this.progressDialog != null) {
            this.progressDialog.dismissAllowingStateLoss();
            this.progressDialog = null;
        }
    }

    /**
     * Returns the host only if it exists, is neither finishing nor destroyed, and is a
     * MyLocationsActivity; any other case gives null.
     */
    @Nullable
    private Activity getAttachedActivity() {
        final Activity activity = getActivity();
        boolean activityValid =
                (activity != null)
                        && (!activity.isFinishing())
                && (!activity.isDestroyed())
                        && (activity instanceof MyLocationsActivity);
        if (activityValid) {
            return activity;
        }
        return null;
    }

    /**
     * True if there is a current location or at least one saved one.
     */
    private boolean hasAnyLocations() {
        return myLocation.isPresent() || !locations.isEmpty();
    }
}
