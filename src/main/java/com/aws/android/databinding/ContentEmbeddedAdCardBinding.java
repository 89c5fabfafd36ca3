package com.aws.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.aws.android.ad.view.AppNexusAdView;
import com.aws.android.view.views.WeatherBugTextView;

/**
 * Binding for the embedded ad card: the root and the ad view are stored; the label argument is
 * dropped.
 */
public abstract class ContentEmbeddedAdCardBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final AppNexusAdView adView;

  public ContentEmbeddedAdCardBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout rootLayout, AppNexusAdView appNexusAdView,
      WeatherBugTextView tvAdvertisement) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
    this.adView = appNexusAdView;
  }
}
