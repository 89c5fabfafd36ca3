/*
 * Declares the data-binding contract for the image-switch layout. It exposes the image view and
 * two bindable variables, an ImageSwitchView and its ImageSwitchViewModel. The generated subclass
 * implements the setters so that each one marks the binding dirty and asks for a rebind.
 */
package com.aws.android.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.aws.android.view.views.ImageSwitchView;
import com.aws.android.view.vm.ImageSwitchViewModel;

public abstract class ImageSwitchViewBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imageView;

  @Bindable
  public ImageSwitchView mView;

  @Bindable
  public ImageSwitchViewModel mViewModel;

  public ImageSwitchViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imageView, ImageView leftArrow, ImageView rightArrow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imageView = imageView;
  }

  public abstract void setView(@Nullable ImageSwitchView view);

  @Nullable
  public ImageSwitchViewModel getViewModel() {
    return mViewModel;
  }

  public abstract void setViewModel(@Nullable ImageSwitchViewModel viewModel);
}
