/*
 * Abstract binding for a layout holding a ViewStub; it exposes the stub through a ViewStubProxy so
 * callers can inflate it and reach the inflated layout's binding.
 */
package com.aws.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

public abstract class FragmentAppnexusAdStubBinding extends ViewDataBinding {
    @NonNull
    public final ViewStubProxy viewStub;

    public FragmentAppnexusAdStubBinding(Object bindingComponent, View root, int localFieldCount
        , ViewStubProxy viewStub) {
        super(bindingComponent, root, localFieldCount);
        this.viewStub = viewStub;
    }
}
