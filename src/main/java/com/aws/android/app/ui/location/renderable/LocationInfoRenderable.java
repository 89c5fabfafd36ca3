/*
 * Shows one saved location as a list row that can be dragged to reorder. The renderable holds the
 * location and a drag listener. LocationInfoRenderer inflates the row, and LocationInfoViewHolder
 * binds the row's views with ButterKnife and fills them in onBindView. The holder also implements
 * ItemTouchHelperViewHolder, which greys the row while it is being moved and restores white once
 * the move is cleared.
 */
package com.aws.android.app.ui.location.renderable;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.MotionEventCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aws.android.app.ui.location.OnStartDragListener;
import com.aws.android.app.ui.location.helper.ViewHelper;
import com.aws.android.app.view.ItemTouchHelperViewHolder;
import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;

import me.alexrs.recyclerviewrenderers.interfaces.Renderable;
import me.alexrs.recyclerviewrenderers.renderer.Renderer;
import me.alexrs.recyclerviewrenderers.viewholder.RenderViewHolder;

public final class LocationInfoRenderable implements Renderable {
    @NonNull
    public final Location location;
    @NonNull
    public final OnStartDragListener dragListener;

    public LocationInfoRenderable(@NonNull Location location,
                                  @NonNull OnStartDragListener dragListener) {
        this.location = location;
        this.dragListener = dragListener;
    }

    @NonNull
    public Location getLocation() {
        return location;
    }

    @NonNull
    public OnStartDragListener getOnStartDragListener() {
        return dragListener;
    }

    @Override
    public int getRenderableId() {
        // The layout resource id also serves as the id of this renderable type.
        return R.layout.layout_location_info;
    }

    public static final class LocationInfoViewHolder extends RenderViewHolder<LocationInfoRenderable> implements ItemTouchHelperViewHolder {

        @BindView(R.id.location_name_text_view) public TextView mLocationNameTextView;
        @BindView(R.id.station_name_text_view) public TextView mStationNameTextView;
        @BindView(R.id.reorder_image_button) public ImageButton mReorderButton;
        @BindView(R.id.options_image_button) public ImageButton mOptionsButton;
        @BindView(R.id.container_layout) public LinearLayout mContainerLayout;
        @BindView(R.id.warnings_layout) public LinearLayout mWarningsLayout;

        public LocationInfoViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields below from the inflated row.
            ButterKnife.bind(this, itemView);
        }

        @Override
        public void onBindView(@NonNull LocationInfoRenderable renderable) {
            final Location location = renderable.getLocation();
            final Context context = mContainerLayout.getContext();
            ViewHelper helper = new ViewHelper(context, location);
            final OnStartDragListener dragListener = renderable.getOnStartDragListener();
            // Pressing down on the reorder button starts a drag through the listener, passing this
            // holder. Returning false leaves the event unconsumed.
            mReorderButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    int actionMasked = MotionEventCompat.getActionMasked(event);
                    switch (actionMasked) {
                        case MotionEvent.ACTION_DOWN:
                            dragListener.onStartDrag(LocationInfoViewHolder.this);
                            break;
                    }
                    return false;
                }
            });
            // The raw username is shown without the fallback names that other helpers apply.
            mLocationNameTextView.setText(location.getUsername());
            mStationNameTextView.setText(helper.getStationDisplayName());
            // On this row the warnings badge and the options button are always hidden, and the
            // background is always white, whatever the current location.
            mWarningsLayout.setVisibility(View.GONE);

            itemView.setBackgroundColor(ContextCompat.getColor(context, R.color.white));
            mOptionsButton.setVisibility(View.GONE);
        }

        @Override
        public void onItemSelected() {
            // Light grey marks the row as picked up for moving.
            mContainerLayout.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            // Restores the same white that onBindView sets.
            mContainerLayout.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.white));
        }
    }

    public static final class LocationInfoRenderer extends Renderer {

        public LocationInfoRenderer(int layoutResId) {
            super(layoutResId);
        }

        @Override
        public RenderViewHolder onCreateViewHolder(ViewGroup parent, int layoutResId) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            // The parent is passed only for layout parameters. The view is not attached, because
            // the list attaches it itself.
            View inflatedView = inflater.inflate(layoutResId, parent, false);
            return new LocationInfoViewHolder(inflatedView);
        }
    }
}
