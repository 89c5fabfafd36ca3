/*
 * Abstract binding base for the ad fragment layout. It holds the single ad view as a field set
 * from the constructor and passes the other arguments to ViewDataBinding.
 */
package com.aws.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.aws.android.ad.view.AppNexusAdView;

public abstract class FragmentAppnexusAdBinding extends ViewDataBinding {
  @NonNull
  public final AppNexusAdView appNexusAdView;

  public FragmentAppnexusAdBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppNexusAdView appNexusAdView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appNexusAdView = appNexusAdView;
  }
}
