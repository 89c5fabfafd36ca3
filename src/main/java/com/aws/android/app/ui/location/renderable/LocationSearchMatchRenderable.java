/*
 * Shows one location search result as a clickable row that reports the user's choice. The
 * renderable holds the matching location and a PublishSubject shared with whoever listens for
 * choices. LocationSearchMatchRenderer inflates the row, and the view holder shows the location's
 * text. A click emits a location-selected event with the location and its position in the list.
 */
package com.aws.android.app.ui.location.renderable;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aws.android.app.ui.events.LocationEvent;
import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;

import me.alexrs.recyclerviewrenderers.interfaces.Renderable;
import me.alexrs.recyclerviewrenderers.renderer.Renderer;
import me.alexrs.recyclerviewrenderers.viewholder.RenderViewHolder;

import rx.subjects.PublishSubject;

public final class LocationSearchMatchRenderable implements Renderable {

    @NonNull
    public final Location location;
    @NonNull
    public final PublishSubject<LocationEvent> locationSubject;

    public LocationSearchMatchRenderable(@NonNull Location location,
                                         @NonNull PublishSubject<LocationEvent>
                                               locationSubject) {
        this.location = location;
        this.locationSubject = locationSubject;
    }

    @NonNull
    public Location getLocation() {
        return location;
    }

    @NonNull
    public PublishSubject<LocationEvent> getLocationSubject() {
        return locationSubject;
    }

    @Override
    public int getRenderableId() {
        // The layout resource id also serves as the id of this renderable type.
        return R.layout.layout_location_search_match;
    }

    public static class LocationSearchMatchRenderer extends Renderer {

        public LocationSearchMatchRenderer(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public RenderViewHolder onCreateViewHolder(ViewGroup parent, int layoutResId) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The view is inflated without being attached, so the list can attach it.
            View inflatedView = inflater.inflate(layoutResId, parent, false);
            return new LocationSearchMatchViewHolder(inflatedView);
        }
    }

    public static final class LocationSearchMatchViewHolder extends RenderViewHolder<LocationSearchMatchRenderable> {

        @BindView(R.id.search_match_text_view) public TextView mMatchTextView;

        public LocationSearchMatchViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindView(@NonNull final LocationSearchMatchRenderable renderable) {
            Location location = renderable.getLocation();
            mMatchTextView.setText(location.toString());
            mMatchTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at click time, so it reflects the row's current place
                    // in the list.
                    int adapterPosition = LocationSearchMatchViewHolder.this.getAdapterPosition();
                    Location location = renderable.getLocation();
                    // Every subscriber to the shared subject receives the selection.
                    renderable.getLocationSubject()
                          .onNext(LocationEvent.createLocationSelectedEvent(location,
                                adapterPosition));
                }
            });
        }
    }
}
