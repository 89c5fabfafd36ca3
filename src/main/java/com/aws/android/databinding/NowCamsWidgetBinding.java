/*
 * Abstract binding for a camera widget layout: it holds the three views of the layout as final
 * fields, set once from the constructor, and keeps the click listener and view model as bindable
 * state. The setters are abstract, so a concrete subclass decides how a new listener or model is
 * stored and applied, and getViewModel returns the stored model, which stays null until one is
 * set.
 */
package com.aws.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.aws.android.now.vm.WidgetLiveCamViewModel;

public abstract class NowCamsWidgetBinding extends ViewDataBinding {
  @Bindable
  protected android.view.View.OnClickListener mClickListener;

  @NonNull
  public final RelativeLayout camsLayout;

  @NonNull
  public final ImageView camImage;

  @NonNull
  public final RelativeLayout camContainer;

  @Bindable
  protected WidgetLiveCamViewModel mViewModel;

  protected NowCamsWidgetBinding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout camsLayout, ImageView camImage, RelativeLayout camContainer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.camsLayout = camsLayout;
    this.camImage = camImage;
    this.camContainer = camContainer;
  }

  public abstract void setClickListener(@Nullable android.view.View.OnClickListener clickListener);

  public abstract void setViewModel(@Nullable WidgetLiveCamViewModel viewModel);

  @Nullable
  public WidgetLiveCamViewModel getViewModel() {
    return mViewModel;
  }
}
