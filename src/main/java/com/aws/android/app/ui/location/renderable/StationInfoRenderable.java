/*
 * Shows one weather station as a selectable card with its name and distance. The renderable holds
 * the station's location, a PublishSubject for selection events, and a predicate that decides
 * whether this station is the selected one. StationInfoRenderer inflates the card, and
 * StationInfoViewHolder fills it. A tap emits a location-selected event with the station and its
 * list position. The card colour is set from the predicate on every bind.
 */
package com.aws.android.app.ui.location.renderable;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aws.android.app.ui.events.LocationEvent;
import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.util.WBUtils;
import com.aws.android.view.views.WeatherBugTextView;

import me.alexrs.recyclerviewrenderers.interfaces.Renderable;
import me.alexrs.recyclerviewrenderers.renderer.Renderer;
import me.alexrs.recyclerviewrenderers.viewholder.RenderViewHolder;

import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class StationInfoRenderable implements Renderable {
    @NonNull
    public final Location stationLocation;
    @NonNull
    public final PublishSubject<LocationEvent> selectionSubject;
    /**
     * The predicate is given the station's location name and returns whether the card should look
     * selected.
     */
    @NonNull
    public final Func1<String, Boolean> selectionPredicate;

    public StationInfoRenderable(@NonNull Location stationLocation,
                                 @NonNull PublishSubject<LocationEvent> selectionSubject,
                                 @NonNull Func1<String, Boolean> selectionPredicate) {
        this.stationLocation = stationLocation;
        this.selectionSubject = selectionSubject;
        this.selectionPredicate = selectionPredicate;
    }

    @NonNull
    public PublishSubject<LocationEvent> getSelectionSubject() {
        return selectionSubject;
    }

    @NonNull
    public Location getStationLocation() {
        return stationLocation;
    }

    public boolean isSelected() {
        // Evaluated on each call, so the result follows whatever state the predicate reads.
        return selectionPredicate.call(stationLocation.getLocationName());
    }

    @Override
    public int getRenderableId() {
        // The layout resource id also serves as the id of this renderable type.
        return R.layout.layout_station_info;
    }

    public static class StationInfoRenderer extends Renderer {

        public StationInfoRenderer(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public RenderViewHolder onCreateViewHolder(ViewGroup parent, int layoutResId) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The view is inflated without being attached, so the list can attach it.
            View inflatedView = inflater.inflate(layoutResId, parent, false);
            return new StationInfoViewHolder(inflatedView);
        }
    }

    public static final class StationInfoViewHolder extends RenderViewHolder<StationInfoRenderable> {

        @BindView(R.id.name_text_view) public WeatherBugTextView mNameTextView;
        @BindView(R.id.station_distance) public WeatherBugTextView mDistanceTextView;
        @BindView(R.id.container_card_view) public CardView mCardView;
        @BindView(R.id.station_info_layout) public LinearLayout mLayout;

        public StationInfoViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindView(@NonNull final StationInfoRenderable renderable) {
            final Location stationLocation = renderable.getStationLocation();
            mNameTextView.setText(stationLocation.getLocationName());
            // The value from WBUtils.milesToKilometers is formatted to two decimal places in the
            // default locale; for example 3.14159 becomes "3.14".
            String distanceMiles = String.format("%.2f", WBUtils.milesToKilometers(stationLocation
                  .getDist()));
            mDistanceTextView.setText(itemView.getResources()
                  .getString(R.string.station_distance_formatted, distanceMiles));
            mLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects the card's current place
                    // in the list.
                    int adapterPosition = StationInfoViewHolder.this.getAdapterPosition();
                    renderable.getSelectionSubject().onNext(
                          LocationEvent.createLocationSelectedEvent(stationLocation,
                                adapterPosition));
                }
            });
            // The colour is set on every bind, so a recycled card does not keep the previous
            // station's selected colour.
            setSelectedState(renderable.isSelected());
        }

        /**
         * Selected cards are off-white and others are white, the same pair of colours that
         * location rows use for the current location.
         */
        public final void setSelectedState(boolean selected) {
            Context context = mCardView.getContext();
            int colorResId;
            if (selected) {
                colorResId = R.color.off_white;
            } else {
                colorResId = R.color.white;
            }
            mCardView.setBackgroundColor(ContextCompat.getColor(context, colorResId));
        }
    }
}
