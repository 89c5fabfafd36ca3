/*
 * Binds and unbinds the views of a LocationInfoViewHolder. The constructor looks up each required
 * view by id and assigns it to the holder's matching field. unbind sets those fields back to null
 * and can run only once per binding.
 */
package com.aws.android.app.ui.location.renderable;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aws.android.elite.R;

public final class LocationInfoRenderable$LocationInfoViewHolder_ViewBinding implements Unbinder {
  public LocationInfoRenderable.LocationInfoViewHolder target;

  @UiThread
  public LocationInfoRenderable$LocationInfoViewHolder_ViewBinding(LocationInfoRenderable.LocationInfoViewHolder target,
      View source) {
    this.target = target;

    // ButterKnife's findRequiredViewAsType throws if the view is missing or has another type. The
    // quoted field name appears in that error.
    target.mWarningsLayout = Utils.findRequiredViewAsType(source, R.id.warnings_layout, "field 'mWarningsLayout'", LinearLayout.class);
    target.mContainerLayout = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mContainerLayout'", LinearLayout.class);
    target.mReorderButton = Utils.findRequiredViewAsType(source, R.id.reorder_image_button, "field 'mReorderButton'", ImageButton.class);
    target.mOptionsButton = Utils.findRequiredViewAsType(source, R.id.options_image_button, "field 'mOptionsButton'", ImageButton.class);
    target.mStationNameTextView = Utils.findRequiredViewAsType(source, R.id.station_name_text_view, "field 'mStationNameTextView'", TextView.class);
    target.mLocationNameTextView = Utils.findRequiredViewAsType(source, R.id.location_name_text_view, "field 'mLocationNameTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    LocationInfoRenderable.LocationInfoViewHolder target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWarningsLayout = null;
    target.mContainerLayout = null;
    target.mReorderButton = null;
    target.mOptionsButton = null;
    target.mStationNameTextView = null;
    target.mLocationNameTextView = null;
  }
}
