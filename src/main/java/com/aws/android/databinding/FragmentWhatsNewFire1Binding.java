/*
 * Holds final references to the next button, title and message views of the Fire1 what's-new
 * layout. A subclass constructor sets them once, so callers reach these views without lookups.
 */
package com.aws.android.databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.aws.android.view.views.WeatherBugButton;
import com.aws.android.view.views.WeatherBugTextView;

public abstract class FragmentWhatsNewFire1Binding extends ViewDataBinding {
  public final WeatherBugButton nextButton;

  public final WeatherBugTextView titleText;

  public final WeatherBugTextView messageText;

  protected FragmentWhatsNewFire1Binding(DataBindingComponent _bindingComponent, View _root,
      int _localFieldCount, WeatherBugButton nextButton, WeatherBugTextView titleText,
      WeatherBugTextView messageText) {
    // The local field count is passed unchanged to the base binding.
    super(_bindingComponent, _root, _localFieldCount);
    this.nextButton = nextButton;
    this.titleText = titleText;
    this.messageText = messageText;
  }
}
