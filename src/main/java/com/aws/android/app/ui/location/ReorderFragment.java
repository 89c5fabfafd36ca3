/*
 * Lets the user reorder saved locations by dragging rows up and down, then stores the new order.
 * onCreate copies the locations from the fragment arguments into two lists: mOriginalLocations
 * keeps the starting order, and mReorderedLocations is swapped in step with the row renderables
 * whenever a row is dragged. Save shows a progress dialog and writes each moved location on an io
 * thread. Back on the main thread it sets an OK result with the reordered list when at least one
 * row was updated, then finishes the activity. Most activity access goes through getSafeActivity,
 * which yields null unless the host is a live ReorderActivity.
 */
package com.aws.android.app.ui.location;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aws.android.app.ui.UnableToFetchDataFragment;
import com.aws.android.app.ui.location.helper.SortingHelper;
import com.aws.android.app.ui.location.renderable.LocationInfoRenderable;
import com.aws.android.app.view.DividerItemDecoration;
import com.aws.android.app.view.ItemTouchHelperViewHolder;
import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.em.LocationDataAdapter;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.view.ProgressDialogFragment;
import com.aws.android.view.views.WeatherBugTextView;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import me.alexrs.recyclerviewrenderers.adapter.RendererAdapter;
import me.alexrs.recyclerviewrenderers.builder.RendererBuilder;
import me.alexrs.recyclerviewrenderers.interfaces.Renderable;

import rx.Observable;
import rx.Observer;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Acts as the OnStartDragListener: onStartDrag hands the view holder to mItemTouchHelper, which
 * exists only after setupList has built the list.
 */
public class ReorderFragment extends Fragment implements OnStartDragListener {

    @BindView(R.id.locations_recycler_view)
    public RecyclerView mLocationsRecyclerView;
    @BindView(R.id.back_image_button)
    public ImageButton mBackButton;
    @BindView(R.id.save_image_button)
    public ImageButton mSaveButton;
    @BindView(R.id.title_text_view)
    public WeatherBugTextView mTitleTextView;

    /**
     * Created by setupList only when there is at least one location, and null otherwise, so every
     * use checks it first.
     */
    @Nullable
    public ItemTouchHelper mItemTouchHelper;

    /**
     * Order as received, compared index by index against mReorderedLocations in persistOrder to
     * find entries that moved.
     */
    @NonNull
    public final ArrayList<Location> mOriginalLocations = Lists.newArrayList();
    /**
     * Working order, swapped in onMove in step with the adapter's renderables and sent back as the
     * activity result.
     */
    @NonNull
    public final ArrayList<Location> mReorderedLocations = Lists.newArrayList();
    /**
     * Non-null only between showProgress and dismissProgress.
     */
    @Nullable
    public ProgressDialogFragment mProgressDialog;
    /**
     * When present, persistOrder shifts each index it writes up by one, so the first list row is
     * stored with index 1.
     */
    @NonNull
    public Optional<Location> mMyLocation = Optional.absent();

    /**
     * Create a new instance of {@link ReorderFragment}
     */
    @NonNull
    public static ReorderFragment newInstance(@NonNull final ArrayList<Location> locations,
                                              @NonNull final Optional<Location> myLocation) {
        final ReorderFragment fragment = new ReorderFragment();
        final Bundle args = new Bundle(1);
        args.putParcelableArrayList("location_list", locations);
        // The my_location key is left out when absent; onCreate then reads null, and
        // Optional.fromNullable turns that back into absent.
        if (myLocation.isPresent()) {
            args.putParcelable("my_location", myLocation.get());
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Deprecated
    public ReorderFragment() {
        //required empty constructor
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            final ArrayList<Location> locations = args.getParcelableArrayList("location_list");
            // A missing list leaves both lists empty, and setupList then shows the fetch error
            // screen instead of rows.
            if (locations != null) {
                setLocations(locations);
            }
            mMyLocation = Optional.fromNullable(((Location) args.getParcelable("my_location")));
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        //Inflate the root view.
        final View root = inflater.inflate(R.layout.fragment_location_list_reorder, container, false);
        //Obtain references using butterknife
        ButterKnife.bind(this, root);

        //Set the click listeners
        mBackButton.setOnClickListener(createBackClickListener());
        mSaveButton.setOnClickListener(createSaveClickListener());

        mTitleTextView.setText(R.string.reorder_locations);
        // setupList needs the recycler view bound above, so it has to run after ButterKnife.bind.
        setupList();
        return root;
    }

    @NonNull
    public final View.OnClickListener createBackClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // Goes back only while the host is a live ReorderActivity; otherwise the click is
                // ignored.
                final Activity activity = activityOf(ReorderFragment.this);
                if (activity != null) {
                    activity.onBackPressed();
                }
            }
        };
    }

    public static Activity activityOf(ReorderFragment fragment) {
        return fragment.getSafeActivity();
    }

    @NonNull
    public final View.OnClickListener createSaveClickListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                triggerSave(ReorderFragment.this);
            }
        };
    }

    public static void triggerSave(ReorderFragment fragment) {
        fragment.saveOrder();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onStartDrag(final RecyclerView.ViewHolder viewHolder) {
        if (mItemTouchHelper != null) {
            mItemTouchHelper.startDrag(viewHolder);
        }
    }

    /**
     * Both lists start as copies of the same input, so before any drag persistOrder finds no
     * differences and writes nothing.
     */
    public final void setLocations(@NonNull final List<Location> locations) {
        mOriginalLocations.clear();
        mReorderedLocations.clear();
        mOriginalLocations.addAll(locations);
        mReorderedLocations.addAll(locations);
    }

    @Nullable
    public final Activity getSafeActivity() {
        final Activity activity = getActivity();
        // Any of these conditions yields null, so callers skip UI work when the fragment is
        // detached, the activity is closing, or the host is another activity type.
        if (activity == null
                || activity.isFinishing()
                || activity.isDestroyed()
                || !(activity instanceof ReorderActivity)) {
            return null;
        }
        return activity;
    }

    public final void setupList() {
        // An empty list replaces this fragment with an error screen rather than showing an empty,
        // undraggable list.
        if (mReorderedLocations.isEmpty()) {
            showFetchError();
        } else {
            mItemTouchHelper = setupRecyclerView(mReorderedLocations);
        }
    }

    public final void showFetchError() {
        final Optional<String> location = Optional.absent();
        replaceFragment(UnableToFetchDataFragment.newInstance(location));
    }

    public final void replaceFragment(@NonNull final Fragment fragment) {
        final Activity activity = getSafeActivity();
        if (activity != null) {
            final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            // Pops the top back stack entry, then replaces the container content;
            // commitAllowingStateLoss lets this run even after the activity state has been saved.
            fragmentManager.popBackStack();
            fragmentManager.beginTransaction()
                    .replace(R.id.container, fragment)
                    .commitAllowingStateLoss();
        }
    }

    public final ItemTouchHelper setupRecyclerView(@NonNull final List<Location> locationList) {
        final RecyclerView recyclerView = mLocationsRecyclerView;
        recyclerView.setHasFixedSize(true);
        final LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        //Set the drawable for the divider
        final RecyclerView.ItemDecoration itemDecoration =
                new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        //Add the item decoration
        recyclerView.addItemDecoration(itemDecoration);

        //Build the adapter from the location renderables
        final RendererBuilder builder = new RendererBuilder(new LocationInfoRendererFactory());
        // The same renderables list goes to the adapter and to the drag callback, which swaps its
        // entries in onMove.
        final List<Renderable> renderables = toRenderables(locationList);
        final RendererAdapter adapter = new RendererAdapter(renderables, builder);

        mLocationsRecyclerView.setAdapter(adapter);
        // The helper is attached to the recycler and returned, so setupList can keep it for
        // onStartDrag.
        final ItemTouchHelper itemTouchHelper = createDragHelper(renderables, adapter);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        return itemTouchHelper;
    }

    @NonNull
    public final ItemTouchHelper createDragHelper(@NonNull final List<Renderable> renderables,
                                                  @NonNull final RendererAdapter adapter) {
        // Only vertical drags are allowed; the swipe directions are 0, so rows cannot be swiped
        // away.
        final ItemTouchHelper.SimpleCallback callback =
                new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {

                    @Override
                    public void onSelectedChanged(final RecyclerView.ViewHolder viewHolder, final int actionState) {
                        // We only want the active item
                        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolder) {
                            final ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                            itemViewHolder.onItemSelected();
                        }
                        super.onSelectedChanged(viewHolder, actionState);
                    }

                    @Override
                    public boolean onMove(final RecyclerView recyclerView,
                                          @NonNull final RecyclerView.ViewHolder source,
                                          @NonNull final RecyclerView.ViewHolder target) {
                        // onMove fires each time the dragged row passes another, so swapping the
                        // two positions in both lists and in the adapter keeps all three aligned.
                        // Example: dragging row 0 past row 1 swaps indices 0 and 1 in renderables
                        // and mReorderedLocations, and the adapter animates the move.
                        final int sourcePosition = source.getAdapterPosition();
                        final int targetPosition = target.getAdapterPosition();
                        Collections.swap(renderables, sourcePosition, targetPosition);
                        Collections.swap(getReorderedLocations(ReorderFragment.this), sourcePosition, targetPosition);
                        adapter.notifyItemMoved(sourcePosition, targetPosition);
                        return true;
                    }

                    @Override
                    public int getMovementFlags(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
                        // Gives every holder the same up and down drag flags as the constructor,
                        // with no swipe flags.
                        return ItemTouchHelper.Callback.makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
                    }

                    @Override
                    public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int i) {

                    }

                    @Override
                    public void clearView(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
                        super.clearView(recyclerView, viewHolder);
                        final View itemView = viewHolder.itemView;
                        // Resets alpha to fully opaque once the drag ends, whatever the drag did
                        // to it.
                        itemView.setAlpha(1.0f);
                        if (viewHolder instanceof ItemTouchHelperViewHolder) {
                            // Tell the view holder it's time to restore the idle state
                            final ItemTouchHelperViewHolder itemViewHolder = (ItemTouchHelperViewHolder) viewHolder;
                            itemViewHolder.onItemClear();
                        }
                    }
                };
        return new ItemTouchHelper(callback);
    }

    @NonNull
    public final List<Renderable> toRenderables(@NonNull final List<Location> locations) {
        final List<Renderable> renderables = Lists.newArrayList();
        for (final Location location : locations) {
            // Each renderable gets its location and this fragment.
            renderables.add(new LocationInfoRenderable(location, this));
        }
        return renderables;
    }

    public final void saveOrder() {
        // Saving does nothing unless the host is a live ReorderActivity.
        final Activity activity = getSafeActivity();
        if (activity != null) {
            showProgress();
            final Observable<Integer> observable = createPersistObservable();
            // Subscribing starts the work: persistence runs on an io thread and the observer's
            // callbacks arrive on the main thread.
            observable.subscribe(createSaveObserver(activity));
        }
    }

    public final void showProgress() {
        final Activity activity = getSafeActivity();
        if (activity != null) {
            mProgressDialog = new ProgressDialogFragment();
            // Uses the activity's framework fragment manager, not the support one used in
            // replaceFragment.
            mProgressDialog.show(activity.getFragmentManager(), ProgressDialogFragment.TAG);
        }
    }

    public final Observable<Integer> createPersistObservable() {
        return Observable.create(
                new Observable.OnSubscribe<Integer>() {
                    @Override
                    public void call(final Subscriber<? super Integer> subscriber) {
                        // Skips the write if the subscriber has already unsubscribed; otherwise it
                        // emits one count and then completes.
                        if (!subscriber.isUnsubscribed()) {
                            subscriber.onNext(persistOrderOf(ReorderFragment.this));
                            subscriber.onCompleted();
                        }
                    }
                }
        ).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static Integer persistOrderOf(ReorderFragment fragment) {
        return fragment.persistOrder();
    }

    @NonNull
    public final Integer persistOrder() {
        // Stays -1 when no application is available and nothing is written; otherwise counting
        // starts at 0 and adds the result of each update.
        int modifications = -1;
        final LocationManager locationManager = LocationManager.getInstance();
        Application application = locationManager.getApplication();
        if (application != null) {
            modifications = 0;
            final int size = mReorderedLocations.size();
            final int offset = mMyLocation.isPresent() ? 1 : 0;
            for (int i = 0; i < size; i++) {
                final Location location = mReorderedLocations.get(i);
                //Checking for update
                if (!location.equals(mOriginalLocations.get(i))) {
                    location.setIndex(i + offset);
                    final int updated = LocationDataAdapter.updateLocationFromModel(application,
                            location.getId(), location);
                    modifications += updated;
                }
            }
            //Store the sort type as user
            final SortingHelper sortingHelper = new SortingHelper(application.getApplicationContext(), mMyLocation);
            // The sort type becomes USER whenever the application was available, even if no row
            // moved.
            sortingHelper.updateSortType(SortingHelper.LocationSortType.USER);
        }
        return modifications;
    }

    public final Observer<Integer> createSaveObserver(@NonNull final Activity activity) {
        return new Observer<Integer>() {

            // On failure the progress is dismissed, a toast is shown if the activity is still
            // live, and the activity closes without setting a result.
            @Override
            public void onError(final Throwable throwable) {
                dismissProgressFor(ReorderFragment.this);
                showSaveErrorFor(ReorderFragment.this);
                activity.finish();
            }

            @Override
            public void onNext(@NonNull final Integer integer) {
                dismissProgressFor(ReorderFragment.this);
                // Only a positive count sends the reordered list back; 0 (nothing moved) or -1 (no
                // application) finishes without a result.
                if (integer > 0) {
                    returnResultFor(ReorderFragment.this, activity, getReorderedLocations(ReorderFragment.this));
                }
                activity.finish();
            }

            @Override
            public void onCompleted() {
            }
        };
    }

    /**
     * Static accessors like this let the anonymous listeners and callbacks reach the fragment's
     * list and methods.
     */
    public static ArrayList getReorderedLocations(ReorderFragment fragment) {
        return fragment.mReorderedLocations;
    }

    public static void dismissProgressFor(ReorderFragment fragment) {
        fragment.dismissProgress();
    }

    public final void dismissProgress() {
        // The field is cleared after dismissing, so a second call does nothing;
        // dismissAllowingStateLoss permits dismissal after state is saved.
        if (mProgressDialog != null) {
            mProgressDialog.dismissAllowingStateLoss();
            mProgressDialog = null;
        }
    }

    public static void showSaveErrorFor(ReorderFragment fragment) {
        fragment.showSaveError();
    }

    public final void showSaveError() {
        final Activity activity = getSafeActivity();
        if (activity != null) {
            Toast.makeText(activity, R.string.unable_to_save_order, Toast.LENGTH_SHORT).show();
        }
    }

    public static void returnResultFor(ReorderFragment fragment, Activity activity, ArrayList locations) {
        fragment.setActivityResult(activity, locations);
    }

    public final void setActivityResult(@NonNull final Activity activity,
                                        @NonNull ArrayList<Location> locations) {
        final Intent intent = new Intent();
        // The result uses the LocationList key, which differs from the location_list argument key
        // read in onCreate.
        intent.putParcelableArrayListExtra("LocationList", locations);
        activity.setResult(Activity.RESULT_OK, intent);
    }
}
