/*
 * Abstract binding that pairs a ViewStub, wrapped in a ViewStubProxy, with a
 * LazyInflateFragment.ViewModel variable. The implementation reads that model's hasInflated flag
 * to decide what the layout shows while the stub is not yet inflated.
 */
package com.aws.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.aws.android.app.ui.LazyInflateFragment;

public abstract class FragmentLazyInflateBinding extends ViewDataBinding {
    @NonNull
    public final ViewStubProxy viewStub;

    @Bindable
    public LazyInflateFragment.ViewModel mViewModel;

    public FragmentLazyInflateBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ViewStubProxy viewStub) {
        super(_bindingComponent, _root, _localFieldCount);
        this.viewStub = viewStub;
    }
    public abstract void setViewModel(@Nullable LazyInflateFragment.ViewModel viewModel);
}
