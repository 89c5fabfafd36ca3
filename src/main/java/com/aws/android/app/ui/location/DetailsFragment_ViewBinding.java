/*
 * Binds the views of a DetailsFragment layout to the fragment's fields, and clears them again as
 * the ButterKnife Unbinder. The constructor looks up each id in the given root view and assigns
 * the match to the matching field. Utils.findRequiredViewAsType fails if a view is missing or has
 * the wrong type. unbind later nulls the same fields. Call unbind once per construction: a second
 * call finds the fragment reference already cleared and throws.
 */
package com.aws.android.app.ui.location;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aws.android.elite.R;
import com.aws.android.view.views.WeatherBugButton;
import com.aws.android.view.views.WeatherBugTextView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class DetailsFragment_ViewBinding implements Unbinder {
  /**
   * Holds the bound fragment until unbind; a null value marks the bindings as already cleared.
   */
  public DetailsFragment fragment;

  /**
   * Must run on the UI thread, with source being the root of the inflated layout that holds every
   * id below.
   */
  @UiThread
  public DetailsFragment_ViewBinding(DetailsFragment fragment, View source) {
    this.fragment = fragment;
    
    // The quoted field description is used in the error message when the lookup fails, naming the
    // field that could not be bound.
    fragment.mRootLayout = Utils.findRequiredViewAsType(source, R.id.root_layout, "field 'mRootLayout'", LinearLayout.class);
    fragment.mMapContainer = Utils.findRequiredViewAsType(source, R.id.map_container, "field 'mMapContainer'", FrameLayout.class);
    fragment.mBackButton = Utils.findRequiredViewAsType(source, R.id.back_image_button, "field 'mBackButton'", ImageButton.class);
    fragment.mSaveButton = Utils.findRequiredViewAsType(source, R.id.save_image_button, "field 'mSaveButton'", ImageButton.class);
    fragment.mDeleteFAB = Utils.findRequiredViewAsType(source, R.id.delete_fab, "field 'mDeleteFAB'", FloatingActionButton.class);
    fragment.mStationLayout = Utils.findRequiredViewAsType(source, R.id.station_layout, "field 'mStationLayout'", LinearLayout.class);
    fragment.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'mTitleTextView'", WeatherBugTextView.class);
    fragment.mEnableAlert = Utils.findRequiredViewAsType(source, R.id.enable_location_alert_switch, "field 'mEnableAlert'", SwitchCompat.class);
    // Cast to EditText by the lookup, so the layout view with this id has to be an EditText or a
    // subclass of it.
    fragment.mLocationNameEditText = Utils.findRequiredViewAsType(source, R.id.location_name_edit_text, "field 'mLocationNameEditText'",
        EditText.class);
    // Uses findRequiredView without a type argument, so the anchor is kept as a plain View of any
    // kind.
    fragment.mEditTooltipAnchorView = Utils.findRequiredView(source, R.id.view_location_details_edit_tooltip_anchor, "field 'mEditTooltipAnchorView'");
    fragment.mStationInfoButton = Utils.findRequiredViewAsType(source, R.id.station_info_image_button, "field 'mStationInfoButton'", ImageButton.class);
    fragment.mAlertSwitchStatus = Utils.findRequiredViewAsType(source, R.id.alert_switch_status, "field 'mAlertSwitchStatus'", WeatherBugTextView.class);
    fragment.mStationNameLabel = Utils.findRequiredViewAsType(source, R.id.station_name_label, "field 'mStationNameLabel'", WeatherBugTextView.class);
    fragment.mStationsRecyclerView = Utils.findRequiredViewAsType(source, R.id.stations_recycler_view, "field 'mStationsRecyclerView'", RecyclerView.class);
    fragment.mShowStationListButton = Utils.findRequiredViewAsType(source, R.id.show_station_list_button, "field 'mShowStationListButton'",
        WeatherBugButton.class);
    fragment.mSelectedStationTextView = Utils.findRequiredViewAsType(source, R.id.station_name_text_view, "field 'mSelectedStationTextView'",
        WeatherBugTextView.class);
    // This is the last binding; any field added to the fragment needs a matching line here and a
    // null assignment in unbind.
    fragment.mFetchingStationsProgressBar = Utils.findRequiredViewAsType(source, R.id.loading_stations_progress_bar, "field 'mFetchingStationsProgressBar'",
        ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // The fragment is read into a local and the field cleared before the views are nulled. This
    // ordering makes a repeated call fail at the check instead of running twice.
    DetailsFragment hasFragment = fragment;
    if (hasFragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    fragment = null;

    // Dropping every view reference keeps the fragment from holding the destroyed view hierarchy
    // after unbinding.
    hasFragment.mRootLayout = null;
    hasFragment.mMapContainer = null;
    hasFragment.mBackButton = null;
    hasFragment.mSaveButton = null;
    hasFragment.mDeleteFAB = null;
    hasFragment.mStationLayout = null;
    hasFragment.mTitleTextView = null;
    hasFragment.mEnableAlert = null;
    hasFragment.mLocationNameEditText = null;
    hasFragment.mEditTooltipAnchorView = null;
    hasFragment.mStationInfoButton = null;
    hasFragment.mAlertSwitchStatus = null;
    hasFragment.mStationNameLabel = null;
    hasFragment.mStationsRecyclerView = null;
    hasFragment.mShowStationListButton = null;
    hasFragment.mSelectedStationTextView = null;
    // Mirrors the constructor's list one for one, so no bound field keeps a view.
    hasFragment.mFetchingStationsProgressBar = null;
  }
}
