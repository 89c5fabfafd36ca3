/*
 * Abstract binding for a photo page layout that holds the ImageView and two bindable variables, a
 * PhotoPageViewModel and a PhotoPageFragment. The constructor receives the layout's views from the
 * implementation and keeps imageView as a field. The setters are left to the implementation, which
 * records a dirty bit for each and schedules a rebind.
 */
package com.aws.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.aws.android.spotlight.ui.PhotoPageFragment;
import com.aws.android.spotlight.vm.PhotoPageViewModel;
import com.aws.android.view.views.WeatherBugTextView;

public abstract class FragmentPhotoBinding extends ViewDataBinding {
    @NonNull
    public final ImageView imageView;

    @Bindable
    public PhotoPageViewModel mViewModel;

    @Bindable
    public PhotoPageFragment mFragment;

    public FragmentPhotoBinding(Object _bindingComponent, View _root, int _localFieldCount
        , RelativeLayout imageLayout, ImageView imageView, ImageView leftArrow, ImageView rightArrow
        , WeatherBugTextView textViewComments, WeatherBugTextView textViewLocation, WeatherBugTextView
        textViewUsername) {
        super(_bindingComponent, _root, _localFieldCount);
        this.imageView = imageView;
    }
    public abstract void setViewModel(@Nullable PhotoPageViewModel viewModel);

    /**
     * Returns whatever mViewModel currently holds, which setViewModel assigns; it is null until a
     * model is set.
     */
    @Nullable
    public PhotoPageViewModel getViewModel() {
        return mViewModel;
    }

    public abstract void setFragment(@Nullable PhotoPageFragment fragment);
}
