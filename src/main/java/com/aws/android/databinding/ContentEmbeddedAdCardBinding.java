package com.aws.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.aws.android.ad.view.AppNexusAdView;
import com.aws.android.view.views.WeatherBugTextView;

/**
 * Binding for the embedded ad card. Only rootLayout is stored. The ad view and the label arguments
 * are dropped.
 */
public abstract class ContentEmbeddedAdCardBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  public ContentEmbeddedAdCardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout rootLayout, AppNexusAdView appNexusAdView,
      WeatherBugTextView tvAdvertisement) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}
