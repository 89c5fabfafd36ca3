/*
 * Feeds saved locations to a RecyclerView as swipeable rows and turns user actions on them into
 * LocationEvent messages. Tapping a row saves it as the current location and rebinds all rows. The
 * delete button or the options menu's delete item, after a deletion check, closes open swipe rows
 * and publishes a delete event plus a log event; the menu's edit item publishes an edit event.
 * Each action reads the row's index from the holder's adapter position at click time and ignores
 * positions outside the list. Binding can also show onboarding tooltips, which are kept in a
 * shared list and all dismissed as soon as any row starts to swipe open.
 */
package com.aws.android.app.ui.location;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aws.android.app.ui.events.LocationEvent;
import com.aws.android.app.ui.location.helper.DeleteHelper;
import com.aws.android.app.ui.location.helper.ViewHelper;
import com.aws.android.clog.ClientLoggingHelper;
import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.data.clog.LocationClogRemoveEvent;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.manager.loc.LocationManager;
import com.aws.android.utils.ToolTipHelper;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.daimajia.swipe.util.Attributes;
import com.google.android.material.snackbar.Snackbar;
import com.google.common.base.Optional;
import com.google.common.collect.Lists;

import io.github.douglasjunior.androidSimpleTooltip.SimpleTooltip;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import rx.subjects.PublishSubject;

public class LocationInfoViewAdapter extends RecyclerSwipeAdapter<LocationInfoViewAdapter.LocationInfoViewHolder>
        implements SwipeLayout.SwipeListener {

    /**
     * Collects every tooltip returned while binding, so dismissTooltips can close them; emptied
     * after each dismissal.
     */
    @NonNull
    public final List<SimpleTooltip> tooltips = Lists.newArrayList();
    /**
     * The adapter's own list; row positions index into it, and only the constructor and
     * setLocations change its contents.
     */
    @NonNull
    public final ArrayList<Location> locations = Lists.newArrayList();
    @NonNull
    public final Context context;
    /**
     * Always present as built by the constructor, because Optional.of wraps a non-null subject, so
     * the isPresent checks below pass whenever a subject was given.
     */
    @NonNull
    public final Optional<PublishSubject<LocationEvent>> eventSubject;
    @NonNull
    public final ToolTipHelper tooltipHelper;
    /**
     * Read once when the adapter is built; selecting a row later does not change it, so the
     * tooltip placement below keeps its first answer.
     */
    public final boolean hasSelectedLocation;

    public LocationInfoViewAdapter(@NonNull Context context, @NonNull List<Location> savedLocations,
                                   @NonNull PublishSubject<LocationEvent> eventSubject) {
        DataManager.getManager().getDataStore().refresh();

        this.locations.clear();
        // Copies the elements, so later changes to the caller's list do not reach the adapter
        // until setLocations is called.
        this.locations.addAll(savedLocations);

        this.context = context;
        this.eventSubject = Optional.of(eventSubject);
        this.tooltipHelper = new ToolTipHelper(context,
                createDismissListener());
        // Single mode lets only one row's swipe layout stay open at a time.
        setMode(Attributes.Mode.Single);

        this.hasSelectedLocation = LocationManager.getInstance().getMyLocation() != null;
    }

    @Override
    public LocationInfoViewAdapter.LocationInfoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View layout = LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.layout_location_info_view, parent, false);

        return new LocationInfoViewAdapter.LocationInfoViewHolder(layout);
    }

    @Override
    public void onBindViewHolder(final LocationInfoViewHolder holder, int position) {
        // The index comes from the holder's current adapter position, while bindView below uses
        // the position argument.
        final int index = holder.getAdapterPosition();
        final Location location = locations.get(index);
        final ViewHelper helper = new ViewHelper(context, location);

        // The adapter listens on every row so that onStartOpen can dismiss tooltips when any row
        // begins to open.
        holder.mSwipeLayout.addSwipeListener(this);
        holder.mSwipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);

        helper.displaySelectedState(holder.mContainerLayout);
        // These listeners capture the holder, not the index, so a click resolves the row's
        // position when it happens, after any insertions or removals.
        holder.mOptionsButton.setOnClickListener(createOptionsClickListener(holder));
        holder.mContainerLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectLocation(holder);
            }
        });
        holder.mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tryDelete(holder);
            }
        });
        // Reordering is not offered in this list, so the handle is hidden on every row.
        holder.mReorderButton.setVisibility(View.GONE);
        holder.mLocationNameTextView.setText(location.getUsername());
        holder.mStationNameTextView.setText(helper.getStationDisplayName());


        //init state manager
        mItemManger.bindView(holder.itemView,position);

        // Tooltip work is skipped only when both features are already marked shown; if only
        // EDIT_LOCATION was shown, the block still runs.
        if (!(tooltipHelper.isFeatureShown(ToolTipHelper.Feature.EDIT_LOCATION) && tooltipHelper.isFeatureShown(ToolTipHelper.Feature.SELECT_LOCATION))) {

            //several locations and no current location: 'edit' tip on the first row, 'select' tip on the second
           if(locations.size() > 1 && !hasSelectedLocation ){

               // Example: three rows and no current location: row 0 gets the edit tip to the start
               // of its options button and row 1 gets the select tip below its station name; row 2
               // and later get none.
               if (0==position) {
                   Optional<SimpleTooltip> optEditLocation = tooltipHelper.showTooltipOnce(ToolTipHelper.Feature.EDIT_LOCATION, context.getResources().getString(R.string.tooltip_edit_location),
                           holder.mOptionsButton,
                           Gravity.START, 0);

                   if (optEditLocation.isPresent())
                   {
                       this.tooltips.add(optEditLocation.get());

                   }
               } else if (1 == position) {
                   Optional<SimpleTooltip> optSelectLocation = tooltipHelper.showTooltipOnce(ToolTipHelper.Feature.SELECT_LOCATION, context.getResources().getString(R.string.tooltip_select_location),
                           holder.mStationNameTextView,
                           Gravity.BOTTOM, 0);

                   if (optSelectLocation.isPresent()) {
                          this.tooltips.add(optSelectLocation.get());

                   }


               }


           }else{
               //show both tips on this row
               Optional<SimpleTooltip> optEditLocation = tooltipHelper.showTooltipOnce(ToolTipHelper.Feature.EDIT_LOCATION, context.getResources().getString(R.string.tooltip_edit_location),
                       holder.mOptionsButton,
                       Gravity.TOP, 0);

               // Reached when there is at most one row or a current location exists; each tooltip
               // actually returned is kept so dismissTooltips can close it.
               if (optEditLocation.isPresent())
               {
                   this.tooltips.add(optEditLocation.get());

               }

               Optional<SimpleTooltip> optSelectLocation = tooltipHelper.showTooltipOnce(ToolTipHelper.Feature.SELECT_LOCATION, context.getResources().getString(R.string.tooltip_select_location),
                       holder.mStationNameTextView,
                       Gravity.BOTTOM, 0);

               if (optSelectLocation.isPresent()) {
                   this.tooltips.add(optSelectLocation.get());

               }

           }

        }

    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id, which is the view held in the holder's
        // mSwipeLayout.
        return R.id.container_swipe_layout;
    }

    @Override
    public void onOpen(SwipeLayout layout) {

    }

    @Override
    public void onStartClose(SwipeLayout layout) {

    }

    @Override
    public void onClose(SwipeLayout layout) {

    }

    @Override
    public void onStartOpen(SwipeLayout layout) {
        // Tooltips point at views inside rows, so they are all closed as soon as any row starts
        // sliding open.
        this.dismissTooltips();
    }

    @Override
    public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {

    }

    @Override
    public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {

    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    public void dismissTooltips() {

        if (this.tooltips.isEmpty()) return;

        for (SimpleTooltip tt : this.tooltips) {
            tt.dismiss();
        }

        // Clearing after dismissing means the next call does nothing until binding shows new
        // tooltips.
        this.tooltips.clear();
    }

    @NonNull
    public final SimpleTooltip.OnDismissListener createDismissListener() {
        return new SimpleTooltip.OnDismissListener() {
            @Override
            public void onDismiss(SimpleTooltip tooltip) {

            }
        };
    }

    @NonNull
    public final View.OnClickListener createOptionsClickListener(@NonNull final LocationInfoViewHolder holder) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu opens from the row's options button, at its top end, using the popup
                // menu style.
                PopupMenu popupMenu = new PopupMenu(context, holder.mOptionsButton, Gravity.TOP | Gravity.END, 0, R.style.popupMenuStyle);
                popupMenu.getMenuInflater().inflate(R.menu.location_item, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.delete_menu_item:
                                tryDelete(holder);
                                return true;
                            case R.id.edit_menu_item:
                                editLocation(holder);
                                return true;
                        }
                        // Returning false for any other item leaves it to the menu's default
                        // handling.
                        return false;
                    }
                });
                popupMenu.show();
            }
        };
    }

    public final void tryDelete(@NonNull LocationInfoViewHolder holder) {
        int adapterPosition = holder.getAdapterPosition();
        // A position of -1, which a row no longer in the adapter reports, or one past the end of
        // the list, ends the call with no effect.
        if ((adapterPosition < 0) || (adapterPosition >= locations.size()))
            return;
        // When deletion is refused, a short snackbar on the row explains why and nothing is
        // removed.
        if (!DeleteHelper.canBeDeleted()) {
            String errorMessage = context.getString(R.string.location_error_delete_last_location);
            Snackbar
                    .make(holder.mSwipeLayout, errorMessage, Snackbar.LENGTH_SHORT)
                    .show();
            return;
        }
        deleteLocation(holder, adapterPosition);
    }

    /**
     * Expects a position already checked against locations. The list itself is not changed here:
     * the row stays until a new list arrives through setLocations.
     */
    public final void deleteLocation(@NonNull LocationInfoViewHolder holder, int position) {
        Location location = locations.get(position);

        // The holder's layout is forgotten and every open row is closed before the delete event
        // goes out, so no swipe state is left pointing at the removed row.
        mItemManger.removeShownLayouts(holder.mSwipeLayout);
        mItemManger.closeAllItems();

        if (eventSubject.isPresent()) {
            eventSubject.get().onNext(LocationEvent.createLocationDeletedEvent(location, position));
            // The removal is logged only when an event was actually published.
            logLocationRemoved(location);
        }
    }

    public final void logLocationRemoved(Location location) {
        // The log record carries the location id, its center latitude and longitude, and the
        // current time in milliseconds.
        LocationClogRemoveEvent removeLocationEvent = LocationClogRemoveEvent.createLocationRemoveEvent();
        removeLocationEvent.setKeyLocationId(location.getId());
        removeLocationEvent.setKeyLocationLat(location.getCenterLatitude());
        removeLocationEvent.setKeyLocationLong(location.getCenterLongitude());
        removeLocationEvent.setTimestamp(Calendar.getInstance().getTimeInMillis());

        ClientLoggingHelper.logEvent(context, removeLocationEvent);

    }

    public final void editLocation(@NonNull LocationInfoViewHolder holder) {
        int adapterPosition = holder.getAdapterPosition();
        if ((adapterPosition < 0) || (adapterPosition >= locations.size()))
            return;
        // Editing only publishes the location and its position; the adapter's data is left
        // unchanged.
        Location location = locations.get(adapterPosition);
        if (eventSubject.isPresent()) {
            eventSubject.get().onNext(LocationEvent.createLocationEditedEvent(location, adapterPosition));
        }
    }

    public final void selectLocation(@NonNull LocationInfoViewHolder holder) {
        int index = holder.getAdapterPosition();
        if (LogImpl.getLog().isDebug()) {
            LogImpl.getLog().d("mLocations.size(): " + locations.size() + " index: " + index);
        }
        if ((index < 0) || (index >= locations.size()))
            return;

        Location location = locations.get(index);
        // The id is saved before notifyDataSetChanged, so every row is rebound after the new
        // current location is stored; subscribers are told last.
        LocationManager.getInstance().saveCurrentLocationId(location.getId());
        notifyDataSetChanged();
        if (eventSubject.isPresent()) {
            eventSubject.get().onNext(LocationEvent.createLocationSelectedEvent(location, index));
        }
    }

    /**
     * Replaces the contents rather than the list object, which keeps the final field valid, and
     * then rebinds every row.
     */
    public void setLocations(@NonNull List<Location> locations) {
        this.locations.clear();
        this.locations.addAll(locations);
        notifyDataSetChanged();
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor and cleared by the generated
     * binding's unbind.
     */
    public static class LocationInfoViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.yes_button)
        public ImageButton mDeleteButton;

        @BindView(R.id.warnings_layout)
        public LinearLayout mWarningsLayout;

        @BindView(R.id.container_layout)
        public LinearLayout mContainerLayout;

        @BindView(R.id.options_image_button)
        public ImageButton mOptionsButton;

        @BindView(R.id.reorder_image_button)
        public ImageButton mReorderButton;

        @BindView(R.id.container_swipe_layout)
        public SwipeLayout mSwipeLayout;

        @BindView(R.id.station_name_text_view)
        public TextView mStationNameTextView;

        @BindView(R.id.location_name_text_view)
        public TextView mLocationNameTextView;

        public LocationInfoViewHolder(@NonNull View itemView) {
            super(itemView);
            // Binding must run here, before onBindViewHolder, because binding uses these fields
            // without null checks.
            ButterKnife.bind(this, itemView);
        }
    }
}
