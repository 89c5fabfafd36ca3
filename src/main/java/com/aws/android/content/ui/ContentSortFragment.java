/*
 * Lets the user reorder content cards by dragging them in a list. loadContent fetches the content
 * list twice, once for a fixed coordinate pair and once for the current location. responseMerger
 * keeps the fixed-coordinate response and records the types offered at the current location in
 * serverOrder. recordsMapper then merges the saved order from ContentListManager with the API
 * types into displayOrder and displayRecords, and these records become the Renderables of a
 * RecyclerView. The ItemTouchHelper callback reorders renderables, displayRecords and displayOrder
 * together on each move. The back and save buttons call saveOrder, which persists displayOrder
 * only when a record ended at a new position, and then finish the host activity.
 */
package com.aws.android.content.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.aws.android.R;
import com.aws.android.app.api.contentlist.ContentAPI;
import com.aws.android.app.data.Content;
import com.aws.android.app.data.ContentListResponse;
import com.aws.android.app.ui.location.OnStartDragListener;
import com.aws.android.app.view.DividerItemDecoration;
import com.aws.android.app.view.ItemTouchHelperViewHolder;
import com.aws.android.content.ContentListManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.lib.request.cache.SPCacheManager;
import com.aws.android.view.views.WeatherBugTextView;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

import me.alexrs.recyclerviewrenderers.adapter.RendererAdapter;
import me.alexrs.recyclerviewrenderers.builder.RendererBuilder;
import me.alexrs.recyclerviewrenderers.interfaces.Renderable;

/**
 * Passes itself to every ContentRenderable, so a row can start a drag through onStartDrag.
 */
public class ContentSortFragment extends Fragment implements OnStartDragListener {

    private final String logTag = "ContentList " + ContentSortFragment.class.getSimpleName();
    ImageButton backButton;
    ImageButton saveButton;
    WeatherBugTextView titleTextView;
    RecyclerView sortRecyclerView;
    private Unbinder unbinder;
    @Nullable
    private ItemTouchHelper itemTouchHelper;
    /**
     * Kept in the same order as the adapter's renderables, so one adapter position indexes both
     * lists; the touch callback relies on this when it swaps them together.
     */
    ArrayList<DisplayRecord> displayRecords = new ArrayList<>();

    /**
     * Works on the fragment's fields rather than only on its input: it replaces displayOrder,
     * appends to displayRecords and returns that same field list.
     */
    Function<ContentListResponse, ArrayList<DisplayRecord>> recordsMapper = new Function<ContentListResponse, ArrayList<DisplayRecord>>() {
        @Override
        public ArrayList<DisplayRecord> apply(ContentListResponse contentResponse) throws Exception {

            if (LogImpl.getLog().isDebug() && contentResponse.result != null)
                LogImpl.getLog().debug(String.valueOf(contentResponse.result.length));

            // A null result returns a fresh empty list and leaves displayOrder and displayRecords
            // as they were.
            if (contentResponse.result == null) {
                return new ArrayList<>();
            } else {
                // Copied into an ArrayList because the fixed-size list from Arrays.asList does not
                // support iterator removal.
                ArrayList<Content> contentArrayList = new ArrayList<>(Arrays.asList(contentResponse.result));
                // EAD content must not be shown in the content sort list
                for (ListIterator<Content> iter = contentArrayList.listIterator(); iter.hasNext(); ) {
                    final Content content = iter.next();
                    // type must be non-null here; a null type throws and the stream ends in
                    // onError.
                    if (content.type.equalsIgnoreCase("EAD")) {
                        iter.remove();
                    }
                }
                Content[] contents = contentArrayList.toArray(new Content[contentArrayList.size()]);
                ArrayList<Content> apiContentList = ContentListManager.filterSupportedContent(getContext(), contents);
                // Replaces the field with the saved order; the list must be mutable, because the
                // loop below and onMove add to it and remove from it.
                displayOrder = ContentListManager.loadContentOrder(getContext());
                for (int x = 0; x < apiContentList.size(); x++) {
                    Content weatherBugContent = apiContentList.get(x);
                    // A type missing from the saved order is inserted at its API index, e.g. saved
                    // [a, b] with API [a, c, b] gives [a, c, b]. An index past the list's end
                    // throws.
                    if (!displayOrder.contains(weatherBugContent.type)) {
                        displayOrder.add(x, weatherBugContent.type);
                    }
                }
                if (displayOrder != null || displayOrder.size() > 0) {
                    // Counts only the types the API offers, so positions run from 0 to n-1 without
                    // gaps: saved order [a, x, b] with x absent from the API gives a at 0 and b at
                    // 1.
                    int newPosition = 0;
                    for (int i = 0; i < displayOrder.size(); i++) {
                        String contentName = displayOrder.get(i);
                        Content key = new Content();
                        key.type = contentName;
                        // Lookup relies on Content equality matching by type, the key of the saved
                        // order that ContentListManager keeps; types not offered by the API are skipped.
                        int apiContentIndex = apiContentList.indexOf(key);
                        if (apiContentIndex >= 0) {
                            Content weatherBugContent = apiContentList.get(apiContentIndex);

                            DisplayRecord displayRecord = new DisplayRecord();
                            // Both positions start equal; saveOrder later compares them to decide
                            // whether anything moved.
                            displayRecord.originalPosition = newPosition;
                            displayRecord.newPosition = newPosition;
                            displayRecord.title = weatherBugContent.title;
                            displayRecord.contentName = weatherBugContent.type;
                            displayRecords.add(displayRecord);
                            newPosition += 1;
                        }
                    }
                }
            }
            // The returned list is the displayRecords field itself, not a copy.
            return displayRecords;
        }
    };
    /**
     * Set in onSubscribe and disposed in onDestroyView, so a late response does not reach the
     * views after they are unbound.
     */
    Disposable disposable = null;
    /**
     * Can hold types not shown in the list. Moves only reposition shown types, so saving keeps the
     * hidden ones in place.
     */
    List<String> displayOrder = new ArrayList<>();
    /**
     * Set by any drag; the back button saves only when it is true, while the save button always
     * saves.
     */
    private boolean orderChanged = false;

    @Deprecated
    public ContentSortFragment() {
        // Required empty public constructor
    }

    /**
     * Builds the adapter from displayRecords and returns the attached ItemTouchHelper, which
     * onStartDrag needs; until this runs, drags cannot start.
     */
    private ItemTouchHelper setupRecyclerView(@NonNull final ArrayList<DisplayRecord> displayRecords) {

        sortRecyclerView.setHasFixedSize(true);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        sortRecyclerView.setLayoutManager(layoutManager);
        sortRecyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getContext(), R.drawable.divider)));

        final RendererBuilder rendererBuilder = new RendererBuilder(new ContentSortRendererFactory());

        // Build a list of Renderables for the Adapter.
        final List<Renderable> renderables = buildRenderables(displayRecords);

        // The adapter and the touch callback share the same renderables list, so swaps made in
        // onMove change the adapter's data directly.
        final RendererAdapter rendererAdapter = new RendererAdapter(renderables, rendererBuilder);
        sortRecyclerView.setAdapter(rendererAdapter);

        // Set up the ItemTouchHelper.
        final ItemTouchHelper itemTouchHelper = createTouchHelper(renderables, rendererAdapter);
        itemTouchHelper.attachToRecyclerView(sortRecyclerView);
        return itemTouchHelper;
    }

    /**
     * Allows vertical drags only; the swipe directions are zero, so rows cannot be swiped away.
     */
    @NonNull
    private ItemTouchHelper createTouchHelper(@NonNull final List<Renderable> renderables,
                                              @NonNull final RendererAdapter rendererAdapter) {
        // Build a custom TouchCallback.
        final ItemTouchHelper.SimpleCallback touchCallback =

                new ItemTouchHelper.SimpleCallback(
                        ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0 /* No swipe. */) {

                    @Override
                    public int getMovementFlags(
                            final RecyclerView recyclerView,
                            final RecyclerView.ViewHolder viewHolder) {
                        return makeMovementFlags(
                                ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0 /* No swipe. */);
                    }

                    @Override
                    public boolean onMove(
                            final RecyclerView recyclerView,
                            final RecyclerView.ViewHolder current,
                            final RecyclerView.ViewHolder target) {

                        // Marks the order dirty even if later moves bring every row back to where
                        // it started.
                        orderChanged = true;

                        final int fromPosition = current.getAdapterPosition();
                        final int toPosition = target.getAdapterPosition();

                        // Do the actual move.
                        Collections.swap(renderables, fromPosition, toPosition);
                        // Only the dragged record gets a new position; the record it swaps with
                        // keeps its old newPosition. Dragging A from 0 to 1 and back sets A's
                        // newPosition to 1 and then to 0, so saveOrder sees no change.
                        displayRecords.get(fromPosition).newPosition = toPosition;
                        Collections.swap(displayRecords, fromPosition, toPosition);
                        // The neighbor's index in displayOrder is read before the moved type is
                        // removed. For [A, B, C] with displayOrder [A, X, B, C], moving A from 0
                        // to 1 makes B the neighbor at index 2; removing A gives [X, B, C], and
                        // inserting at 2 gives [X, B, A, C], with A just after B.
                        int displayOrderPosition;
                        if (toPosition > fromPosition) {
                            DisplayRecord record = displayRecords.get(toPosition - 1);
                            displayOrderPosition = displayOrder.indexOf(record.contentName);

                        } else {
                            // Moving up takes the record below as the anchor. For [A, B, C],
                            // moving B from 1 to 0 finds A at index 0; removing B and inserting at
                            // 0 gives [B, A, C]. The removed type sits after the anchor, so the
                            // index does not shift.
                            DisplayRecord record = displayRecords.get(toPosition + 1);
                            displayOrderPosition = displayOrder.indexOf(record.contentName);
                        }

                        displayOrder.remove(displayRecords.get(toPosition).contentName);

                        displayOrder.add(displayOrderPosition, displayRecords.get(toPosition).contentName);

                        // Update the adapter.
                        rendererAdapter.notifyItemMoved(fromPosition, toPosition);

                        // Returning true tells ItemTouchHelper that the move was applied, so it
                        // keeps tracking the drag from the new position.
                        return true;
                    }

                    @Override
                    public void onSwiped(final RecyclerView.ViewHolder viewHolder, final int swipeDir) {
                        // Do nothing, as swiping is not supported for this list.
                    }

                    // Called when a drag or settle ends; it resets the row's alpha and lets the
                    // holder drop its selected look.
                    @Override
                    public void clearView(final RecyclerView recyclerView, final RecyclerView.ViewHolder viewHolder) {
                        super.clearView(recyclerView, viewHolder);

                        // Make sure the item is changed to the normal color after drag completes.
                        viewHolder.itemView.setAlpha(1.0f);

                        // Notify ViewHolder that it's dropped.
                        if (viewHolder instanceof ItemTouchHelperViewHolder) {
                            final ItemTouchHelperViewHolder holder = (ItemTouchHelperViewHolder) viewHolder;
                            holder.onItemClear();
                        }
                    }

                    @Override
                    public void onSelectedChanged(
                            final RecyclerView.ViewHolder viewHolder,
                            final int actionState) {
                        // The holder is told only about non-idle states such as a drag starting; a
                        // return to idle is handled in clearView.
                        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                            // Notify ViewHolder that it's selected.
                            if (viewHolder instanceof ItemTouchHelperViewHolder) {
                                final ItemTouchHelperViewHolder holder =
                                        (ItemTouchHelperViewHolder) viewHolder;
                                holder.onItemSelected();
                            }
                        }

                        super.onSelectedChanged(viewHolder, actionState);
                    }
                };

        return new ItemTouchHelper(touchCallback);
    }

    /**
     * The fragment takes no arguments; all of its data comes from loadContent.
     */
    @NonNull
    static ContentSortFragment newInstance() {
        return new ContentSortFragment();
    }

    /**
     * Build Renderables objects with the given data.
     *
     * @param records The results from the Observer response.
     * @return A {@link List<Renderable>} ready to be sent to the Adapter.
     */
    @NonNull
    private List<Renderable> buildRenderables(@NonNull final ArrayList<DisplayRecord> records) {

        final List<Renderable> renderables = new ArrayList<>();
        for (DisplayRecord record : records) {

            // With serverOrder null, which happens when the current-location response had no
            // results, every row gets true. Otherwise a row gets true only when its type was
            // offered at the current location.
            boolean isNationalNewsRenderable = true;

            if (serverOrder != null) {
                isNationalNewsRenderable = serverOrder.contains(record.contentName);
            }
            // Add a Renderable to the list.
            renderables.add(new ContentRenderable(record.title, this, isNationalNewsRenderable));

        }

        return renderables;
    }

    @NonNull
    private View.OnClickListener createBackClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(final View view) {

                // Leaving without any drag skips the save entirely.
                if (orderChanged) {
                    saveOrder();
                }

                // The host is finished only when it is a live ContentSortActivity; otherwise the
                // click does nothing after any save.
                final Activity activity = getSortActivity();

                if (null != activity) {
                    // Go back to the Main Activity.
                    activity.setResult(Activity.RESULT_OK, new Intent());
                    activity.finish();
                }
            }
        };
    }

    @NonNull
    private View.OnClickListener createSaveClickListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(final View view) {

                // Unlike the back button, this saves only when a valid host activity exists, and
                // it does so whether or not a drag happened.
                final Activity activity = getSortActivity();
                if (null != activity) {
                    saveOrder();
                    activity.setResult(Activity.RESULT_OK, new Intent());
                    activity.finish();

                }
            }
        };
    }

    @Nullable
    private Activity getSortActivity() {

        final Activity activity = getActivity();
        // Returns null for a missing, finishing or destroyed host, or for a host of any other
        // type.
        if (null == activity || activity.isFinishing() || activity.isDestroyed() || !(activity instanceof ContentSortActivity)) {
            return null;
        } else {
            return activity;
        }
    }

    /**
     * Without a current location it returns before any request, so the list stays empty and
     * itemTouchHelper stays null.
     */
    void loadContent() {

        LogImpl.getLog().debug(logTag + " getData");

        if (LocationManager.getInstance().getCurrentLocation() == null) {

            return;
        }

        Location locationLatLng = LocationManager.getInstance().getCurrentLocation();

        if (locationLatLng == null) {
            return;
        }

        ContentAPI contentAPI = new ContentAPI();

        Observable<ContentListResponse> current_location_observable = contentAPI.fetchContentList(
                locationLatLng.getCenterLatitudeAsString(),
                locationLatLng.getCenterLongitudeAsString());

        // A second request for a fixed coordinate pair; its response supplies the records shown,
        // while the current-location response only fills serverOrder.
        Observable<ContentListResponse> defaultContentObservable = contentAPI.fetchContentList(
                "37.3127",
                "-121.8753");

        // zip pairs the first emission of each request and calls responseMerger. recordsMapper
        // then runs before observeOn, so only onNext is delivered on the main thread. If either
        // request fails, the error reaches onError and no list is built.
        Observable.zip(defaultContentObservable, current_location_observable,
                responseMerger)
                .subscribeOn(Schedulers.io())
                .map(recordsMapper)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<ArrayList<DisplayRecord>>() {
                    @Override
                    public void onSubscribe(Disposable sub_disposable) {
                        // Stored so onDestroyView can cancel the chain.
                        disposable = sub_disposable;
                    }

                    @Override
                    public void onNext(ArrayList<DisplayRecord> displayRecords) {

                        onRecords(displayRecords);

                    }

                    public void onRecords(ArrayList<DisplayRecord> displayRecords) {

                        // Reads the displayRecords field, which recordsMapper filled, rather than
                        // the parameter; here the two refer to the same list.
                        itemTouchHelper = setupRecyclerView(ContentSortFragment.this.displayRecords);
                    }

                    @Override
                    public void onError(Throwable e) {

                        // A failure is only printed, and the list stays empty.
                        e.printStackTrace();
                    }

                    @Override
                    public void onComplete() {

                    }
                });


    }

    /**
     * Written by responseMerger off the main thread and read by buildRenderables after onNext. It
     * stays null when the current-location response has no results.
     */
    List<String> serverOrder;

    /**
     * Keeps the fixed-coordinate response as the result; the current-location response only fills
     * serverOrder, the card types offered here. It runs off the main thread, before recordsMapper in
     * the same chain.
     */
    BiFunction<ContentListResponse, ContentListResponse, ContentListResponse> responseMerger = new BiFunction<ContentListResponse, ContentListResponse, ContentListResponse>() {
        @Override
        public ContentListResponse apply(ContentListResponse contentListResponse, ContentListResponse contentListResponse2) throws Exception {
            // A null or empty result leaves serverOrder unchanged.
            if (contentListResponse2.result != null && contentListResponse2.result.length > 0) {
                ArrayList<Content> apiContents = ContentListManager.filterSupportedContent(getContext(), contentListResponse2.result);
                serverOrder =
                        new ArrayList<>();
                for (Content content : apiContents) {
                    serverOrder.add(content.type);
                }

            }
            return contentListResponse;
        }
    };

    /**
     * Persists displayOrder only if at least one record's newPosition differs from its
     * originalPosition. On a save, it also sets the content-order-changed flag and clears the
     * SPCacheManager entries for each saved location and for the current location.
     */
    public void saveOrder() {
        if (LogImpl.getLog().isDebug()) {
            String debugString = "[";
            for (int i = 0; i < displayRecords.size(); i++) {
                debugString += displayRecords.get(i).contentName + " " +
                        displayRecords.get(i).originalPosition + " -> " +
                        displayRecords.get(i).newPosition + " , ";
            }

            debugString += "]";

            LogImpl.getLog().debug(logTag + " Content Order: " + debugString);

            debugString = "[";

            for (String contentName : displayOrder) {
                debugString += contentName + " ";
            }

            debugString += "]";

            LogImpl.getLog().debug(logTag + " Before Update: " + debugString);
        }
        boolean atLeastOneChanged = false;

        for (int i = 0; i < displayRecords.size(); i++) {

            DisplayRecord displayRecord = displayRecords.get(i);

            // See if the record at position i is still at its original position.
            // If it isn't, mark the order as changed so the preferences get updated.

            if (displayRecord.originalPosition != displayRecord.newPosition) {
                // Called once for each changed record; the flag is only ever set to true here,
                // never reset.
                ContentListManager.setContentOrderChanged(getContext(), true);
                atLeastOneChanged = true;
            }
        }

        if (atLeastOneChanged) {
            // The whole displayOrder is saved, including types not shown in this list.
            ContentListManager.saveContentOrder(getContext(), displayOrder);

            ArrayList<Location> locationArrayList = LocationManager.getInstance().getSavedLocationsList();
            // Adds the current location to the list returned by getSavedLocationsList, so its
            // cache is cleared together with the saved locations.
            locationArrayList.add(LocationManager.getInstance().getMyLocation());
            for (Location location : locationArrayList) {
                SPCacheManager.getInstance().clearForLocation(location);

            }

            if (LogImpl.getLog().isDebug()) {
                // Show the order.
                String debugString = "[";
                for (String contentName : displayOrder) {
                    debugString += contentName + " ";
                }

                debugString += "]";

                LogImpl.getLog().debug(logTag + " After Update " + debugString);
            }
        } else {
            if (LogImpl.getLog().isDebug()) {
                LogImpl.getLog().debug(logTag + " After Update Sort Order has not changed");
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View parentView = inflater.inflate(R.layout.spotlight_sort_fragment, container, false);
        // Binding must come before the listener and text calls below, which use the bound views.
        unbinder = ButterKnife.bind(this, parentView);

        backButton.setOnClickListener(createBackClickListener());
        saveButton.setOnClickListener(createSaveClickListener());
        titleTextView.setText(R.string.reorder);
        // Starts a new load each time the view is created.
        loadContent();
        return parentView;

    }

    @Override
    public void onDestroyView() {
        // The subscription is disposed before unbinding, so onNext cannot touch sortRecyclerView
        // once the views are released.
        if (disposable != null && !disposable.isDisposed()) {
            disposable.dispose();
        }

        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public void onStartDrag(@NonNull RecyclerView.ViewHolder viewHolder) {
        // A drag request that arrives before the list is built is ignored.
        if (itemTouchHelper != null) {
            itemTouchHelper.startDrag(viewHolder);
        }
    }

    /**
     * Both positions start equal when a record is created; newPosition changes only when this
     * record is the one dragged.
     */
    class DisplayRecord {
        public int originalPosition;
        public int newPosition;
        public String title;
        public String contentName;
    }
}
