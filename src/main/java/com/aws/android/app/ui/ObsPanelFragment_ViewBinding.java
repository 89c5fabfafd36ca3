package com.aws.android.app.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aws.android.elite.R;

/**
 * Connects ObsPanelFragment's eight view fields to views inside an inflated layout, then clears
 * them. The constructor runs on the UI thread and looks up each id under the source view.
 * ButterKnife's required-view helpers throw if an id is missing or the view has the wrong type,
 * naming the field in the message. unbind sets every field back to null and drops the target, so
 * calling it a second time throws IllegalStateException.
 */
public class ObsPanelFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null afterwards marks the bindings as cleared.
   */
  public ObsPanelFragment target;

  @UiThread
  public ObsPanelFragment_ViewBinding(ObsPanelFragment target, View source) {
    this.target = target;

    // The quoted field name appears only in the error raised when the view is not found.
    target.mRootLayout = Utils.findRequiredView(source, R.id.obs_panel_layout, "field 'mRootLayout'");
    target.mStationTextView = Utils.findRequiredViewAsType(source, R.id.station_name_text_view, "field 'mStationTextView'", TextView.class);
    target.mTempTextView = Utils.findRequiredViewAsType(source, R.id.temperature_text_view, "field 'mTempTextView'", TextView.class);
    target.mTempUnitTextView = Utils.findRequiredViewAsType(source, R.id.temperature_unit_text_view, "field 'mTempUnitTextView'", TextView.class);
    target.mFeelsLikeValTextView = Utils.findRequiredViewAsType(source, R.id.feels_like_text_view, "field 'mFeelsLikeValTextView'", TextView.class);
    target.mTempRangeTextView = Utils.findRequiredViewAsType(source, R.id.temperature_range_text_view, "field 'mTempRangeTextView'", TextView.class);
    target.mConditionsImageView = Utils.findRequiredViewAsType(source, R.id.conditions_image_view, "field 'mConditionsImageView'", ImageView.class);
    target.mForecastTextView = Utils.findRequiredViewAsType(source, R.id.forecast_text_view, "field 'mForecastTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ObsPanelFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeated unbind reaches the guard above
    // instead of touching the fragment again.
    this.target = null;

    target.mRootLayout = null;
    target.mStationTextView = null;
    target.mTempTextView = null;
    target.mTempUnitTextView = null;
    target.mFeelsLikeValTextView = null;
    target.mTempRangeTextView = null;
    target.mConditionsImageView = null;
    target.mForecastTextView = null;
  }
}
