/*
 * Binds and unbinds the single match text view of a LocationSearchMatchViewHolder. The view is
 * looked up by id, and unbind may run only once.
 */
package com.aws.android.app.ui.location.renderable;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aws.android.elite.R;

public final class LocationSearchMatchRenderable$LocationSearchMatchViewHolder_ViewBinding implements Unbinder {
  public LocationSearchMatchRenderable.LocationSearchMatchViewHolder target;

  @UiThread
  public LocationSearchMatchRenderable$LocationSearchMatchViewHolder_ViewBinding(LocationSearchMatchRenderable.LocationSearchMatchViewHolder target,
      View source) {
    this.target = target;

    target.mMatchTextView = Utils.findRequiredViewAsType(source, R.id.search_match_text_view, "field 'mMatchTextView'", TextView.class);
  }

  @Override
  public void unbind() {
    LocationSearchMatchRenderable.LocationSearchMatchViewHolder target = this.target;
    // A second unbind throws, because the target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mMatchTextView = null;
  }
}
