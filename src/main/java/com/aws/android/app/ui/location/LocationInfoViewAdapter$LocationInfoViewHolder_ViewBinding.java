/*
 * Binds the eight child views of one location row to the holder's public fields, then clears them
 * again. The constructor looks up each view by id inside the row's root view and stores it, cast
 * to the field's type. unbind nulls every field and can run only once per binding.
 */
package com.aws.android.app.ui.location;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aws.android.elite.R;
import com.daimajia.swipe.SwipeLayout;

public class LocationInfoViewAdapter$LocationInfoViewHolder_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a repeated call.
   */
  public LocationInfoViewAdapter.LocationInfoViewHolder target;

  @UiThread
  public LocationInfoViewAdapter$LocationInfoViewHolder_ViewBinding(
      LocationInfoViewAdapter.LocationInfoViewHolder target, View source) {
    this.target = target;

    // Each lookup searches only inside source and fails when the id is missing or the view has
    // another type; the quoted text names the field in that error.
    target.mDeleteButton = Utils.findRequiredViewAsType(source, R.id.yes_button, "field 'mDeleteButton'", ImageButton.class);
    target.mWarningsLayout = Utils.findRequiredViewAsType(source, R.id.warnings_layout, "field 'mWarningsLayout'", LinearLayout.class);
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mContainerLayout'", LinearLayout.class);
    target.mOptionsButton = Utils.findRequiredViewAsType(source, R.id.options_image_button, "field 'mOptionsButton'", ImageButton.class);
    target.mReorderButton = Utils.findRequiredViewAsType(source, R.id.reorder_image_button, "field 'mReorderButton'", ImageButton.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.container_swipe_layout, "field 'mSwipeLayout'", SwipeLayout.class);
    target.mStationNameTextView = Utils.findRequiredViewAsType(source, R.id.station_name_text_view, "field 'mStationNameTextView'", TextView.class);
    target.mLocationNameTextView = Utils.findRequiredViewAsType(source, R.id.location_name_text_view, "field 'mLocationNameTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    LocationInfoViewAdapter.LocationInfoViewHolder target = this.target;
    // Reading and nulling target before touching the fields makes any second unbind throw instead
    // of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping every view reference lets the row's views be garbage-collected while the holder
    // object itself is still alive.
    target.mDeleteButton = null;
    target.mWarningsLayout = null;
    target.mContainerLayout = null;
    target.mOptionsButton = null;
    target.mReorderButton = null;
    target.mSwipeLayout = null;
    target.mStationNameTextView = null;
    target.mLocationNameTextView = null;
  }
}
