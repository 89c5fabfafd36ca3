/*
 * Abstract data-binding base for the legal document screen. The constructor receives the inflated
 * views and keeps only the details and message text views as fields. It declares six bindable
 * variables whose abstract setters a subclass implements. ActivityLegalDocBindingImpl stores each
 * value in the matching m-prefixed field and decides when the views are refreshed from it.
 */
package com.aws.android.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.aws.android.app.data.LegalMsgMode;
import com.aws.android.app.vm.ClickifyBindingAdapter;
import com.aws.android.view.views.WeatherBugButton;
import com.aws.android.view.views.WeatherBugTextView;

public abstract class ActivityLegalDocBinding extends ViewDataBinding {
  @NonNull
  public final WeatherBugTextView detailsText;

  @NonNull
  public final WeatherBugTextView messageText;

  @Bindable
  public ClickifyBindingAdapter.Clickifier mClickifier;

  @Bindable
  public boolean mVisible;

  @Bindable
  public LegalMsgMode mLegalMsgMode;

  @Bindable
  public boolean mAccepted;

  @Bindable
  public boolean mGdprActive;

  @Bindable
  public boolean mMyLocationOff;

  /**
   * The button and image arguments are not stored, so only detailsText and messageText can be
   * reached through this class. _localFieldCount is passed straight to ViewDataBinding.
   */
  public ActivityLegalDocBinding(Object _bindingComponent, View _root, int _localFieldCount,
      WeatherBugButton btnIAgree, ImageView imageView2, WeatherBugTextView detailsText,
      WeatherBugTextView messageText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.detailsText = detailsText;
    this.messageText = messageText;
  }

  public abstract void setClickifier(@Nullable ClickifyBindingAdapter.Clickifier clickifier);

  public abstract void setVisible(boolean visible);

  public abstract void setLegalMsgMode(@Nullable LegalMsgMode legalMsgMode);

  public abstract void setAccepted(boolean accepted);

  public abstract void setGdprActive(boolean gdprActive);

  public abstract void setMyLocationOff(boolean myLocationOff);
}
