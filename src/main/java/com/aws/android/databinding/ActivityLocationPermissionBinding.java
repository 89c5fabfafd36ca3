/*
 * Abstract binding base for the location permission screen. It stores the message and next text
 * views as fields and declares two bindable flags whose abstract setters a subclass implements;
 * the button and title arguments are not kept.
 */
package com.aws.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import com.aws.android.view.views.WeatherBugButton;
import com.aws.android.view.views.WeatherBugTextView;

public abstract class ActivityLocationPermissionBinding extends ViewDataBinding {
  @NonNull
  public final WeatherBugTextView messageText;

  @NonNull
  public final WeatherBugTextView nextText;

  @Bindable
  public boolean mGdprEnabled;

  @Bindable
  public boolean mVisible;

  /**
   * The four views arrive in layout order, and only the message and next text views are assigned
   * to fields.
   */
  public ActivityLocationPermissionBinding(Object _bindingComponent, View _root,
      int _localFieldCount, WeatherBugButton buttonLocationPermissionActivityNext,
      WeatherBugTextView messageText, WeatherBugTextView textViewLocationPermissionActivityTitle,
      WeatherBugTextView nextText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.messageText = messageText;
    this.nextText = nextText;
  }

  public abstract void setGdprEnabled(boolean gdprEnabled);

  public abstract void setVisible(boolean visible);
}
