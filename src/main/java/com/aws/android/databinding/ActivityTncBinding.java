/*
 * Abstract binding base for the terms screen. It keeps the accept and decline buttons, the terms
 * link and terms text views and the close image as fields. It also declares a clickifier and a
 * click listener as bindable variables whose setters a subclass implements. The button row and the
 * three tnc text views passed to the constructor are not stored.
 */
package com.aws.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.aws.android.app.vm.ClickifyBindingAdapter;
import com.aws.android.view.views.WeatherBugButton;
import com.aws.android.view.views.WeatherBugTextView;

public abstract class ActivityTncBinding extends ViewDataBinding {
  @NonNull
  public final WeatherBugButton acceptButton;

  @NonNull
  public final WeatherBugButton declineButton;

  @NonNull
  public final WeatherBugTextView termsLink;

  @NonNull
  public final WeatherBugTextView termsText;

  @NonNull
  public final ImageView closeImage;

  @Bindable
  public ClickifyBindingAdapter.Clickifier mClickifier;

  @Bindable
  public View.OnClickListener mOnClickListener;

  /**
   * Nine views arrive in layout order and five of them are assigned to fields. _localFieldCount is
   * passed straight to ViewDataBinding.
   */
  public ActivityTncBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WeatherBugButton acceptButton, RelativeLayout buttons, WeatherBugButton declineButton,
      WeatherBugTextView termsLink, WeatherBugTextView tncTermsAndConditions,
      WeatherBugTextView tncText, WeatherBugTextView tncText3, WeatherBugTextView termsText,
      ImageView closeImage) {
    super(_bindingComponent, _root, _localFieldCount);
    this.acceptButton = acceptButton;
    this.declineButton = declineButton;
    this.termsLink = termsLink;
    this.termsText = termsText;
    this.closeImage = closeImage;
  }

  public abstract void setClickifier(@Nullable ClickifyBindingAdapter.Clickifier clickifier);

  public abstract void setOnClickListener(@Nullable View.OnClickListener onClickListener);
}
