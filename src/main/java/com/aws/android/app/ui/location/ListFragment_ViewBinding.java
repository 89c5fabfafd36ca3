/*
 * Binds ListFragment's view fields to views found by id in the inflated layout, and clears them
 * all again on unbind. The constructor fills every field, and unbind sets each one back to null
 * and forgets the target. This means a binding can be released only once.
 */
package com.aws.android.app.ui.location;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aws.android.elite.R;
import com.aws.android.view.views.WeatherBugTextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class ListFragment_ViewBinding implements Unbinder {
  private ListFragment target;

  @UiThread
  public ListFragment_ViewBinding(ListFragment target, View source) {
    this.target = target;

    target.mToolBar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolBar'", Toolbar.class);
    target.mWarningsLayout = Utils.findRequiredViewAsType(source, R.id.warnings_layout, "field 'mWarningsLayout'", LinearLayout.class);
    target.mAddFab = Utils.findRequiredViewAsType(source, R.id.add_location_fab, "field 'mAddFab'", FloatingActionButton.class);
    target.mMyLocationCardView = Utils.findRequiredViewAsType(source, R.id.my_location_card_view, "field 'mMyLocationCardView'", CardView.class);
    target.mLocationsRecyclerView = Utils.findRequiredViewAsType(source, R.id.locations_recycler_view, "field 'mLocationsRecyclerView'", RecyclerView.class);
    target.mMyLocationCardWrapper = Utils.findRequiredViewAsType(source, R.id.my_location_card_wrapper_layout, "field 'mMyLocationCardWrapper'", LinearLayout.class);
    target.mMyLocationNameTextView = Utils.findRequiredViewAsType(source, R.id.my_location_name_text_view, "field 'mMyLocationNameTextView'", WeatherBugTextView.class);
    target.mSavedLocationsHeaderLayout = Utils.findRequiredViewAsType(source, R.id.saved_locations_header_layout, "field 'mSavedLocationsHeaderLayout'", LinearLayout.class);
    target.mMyLocationSelectionLayout = Utils.findRequiredViewAsType(source, R.id.my_location_selection_layout, "field 'mMyLocationSelectionLayout'", LinearLayout.class);
    target.mMyLocationOptionsButton = Utils.findRequiredViewAsType(source, R.id.my_location_options_image_button, "field 'mMyLocationOptionsButton'", ImageButton.class);
  }

  @Override
  public void unbind() {
    ListFragment target = this.target;
    // A second unbind throws, because the first one cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is dropped before its fields are cleared, so this binding no longer refers to the
    // fragment.
    this.target = null;

    target.mToolBar = null;
    target.mWarningsLayout = null;
    target.mAddFab = null;
    target.mMyLocationCardView = null;
    target.mLocationsRecyclerView = null;
    target.mMyLocationCardWrapper = null;
    target.mMyLocationNameTextView = null;
    target.mSavedLocationsHeaderLayout = null;
    target.mMyLocationSelectionLayout = null;
    target.mMyLocationOptionsButton = null;
  }
}
