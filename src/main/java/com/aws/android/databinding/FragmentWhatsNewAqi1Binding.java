/*
 * Holds final references to the next button, image, message and title views of the Aqi1 what's-new
 * layout. A subclass constructor sets them once, so callers reach these views without lookups.
 */
package com.aws.android.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.aws.android.view.views.WeatherBugButton;
import com.aws.android.view.views.WeatherBugTextView;

public abstract class FragmentWhatsNewAqi1Binding extends ViewDataBinding {
  public final WeatherBugButton nextButton;

  public final ImageView image;

  public final WeatherBugTextView messageText;

  public final WeatherBugTextView titleText;

  protected FragmentWhatsNewAqi1Binding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, WeatherBugButton nextButton, ImageView image,
      WeatherBugTextView messageText, WeatherBugTextView titleText) {
    // The local field count goes to the base binding; each subclass shown passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.nextButton = nextButton;
    this.image = image;
    this.messageText = messageText;
    this.titleText = titleText;
  }
}
