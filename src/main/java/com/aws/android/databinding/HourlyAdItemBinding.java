/*
 * Abstract binding for an hourly ad item layout; its constructor takes the ad view and passes the
 * component, root and local field count to ViewDataBinding.
 */
package com.aws.android.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.aws.android.ad.view.AppNexusAdView;

public abstract class HourlyAdItemBinding extends ViewDataBinding {
    public HourlyAdItemBinding(Object _bindingComponent, View _root, int _localFieldCount
        , AppNexusAdView hourlyAdView) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
