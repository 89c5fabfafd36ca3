/*
 * Binds and unbinds the name, distance, card and layout views of a StationInfoViewHolder. Each
 * view is looked up by id, the fields are cleared on unbind, and unbinding twice throws.
 */
package com.aws.android.app.ui.location.renderable;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.cardview.widget.CardView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aws.android.elite.R;
import com.aws.android.view.views.WeatherBugTextView;

public final class StationInfoRenderable$StationInfoViewHolder_ViewBinding implements Unbinder {
  public StationInfoRenderable.StationInfoViewHolder target;

  @UiThread
  public StationInfoRenderable$StationInfoViewHolder_ViewBinding(StationInfoRenderable.StationInfoViewHolder target,
      View source) {
    this.target = target;

    target.mNameTextView = Utils.findRequiredViewAsType(source, R.id.name_text_view, "field 'mNameTextView'", WeatherBugTextView.class);
    target.mDistanceTextView = Utils.findRequiredViewAsType(source, R.id.station_distance, "field 'mDistanceTextView'", WeatherBugTextView.class);
    target.mCardView = Utils.findRequiredViewAsType(source, R.id.container_card_view, "field 'mCardView'", CardView.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.station_info_layout, "field 'mLayout'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    StationInfoRenderable.StationInfoViewHolder target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mNameTextView = null;
    target.mDistanceTextView = null;
    target.mCardView = null;
    target.mLayout = null;
  }
}
