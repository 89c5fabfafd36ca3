/*
 * Holds typed, non-null references to the views of a what's-new page (a next button, three images,
 * a page indicator, and title and message text) on top of the data binding base class. Every field
 * is final and set once by the protected constructor, so a subclass must find each view and pass
 * it in, and callers then reach views by field instead of searching by id.
 */
package com.aws.android.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.aws.android.view.views.ViewPagerIndicator;
import com.aws.android.view.views.WeatherBugButton;
import com.aws.android.view.views.WeatherBugTextView;

public abstract class FragmentWhatsNew3Binding extends ViewDataBinding {
  @NonNull
  public final WeatherBugButton buttonWhatsNewActivityNext;

  @NonNull
  public final ImageView imageView1;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final ViewPagerIndicator pageIndicator;

  @NonNull
  public final WeatherBugTextView textViewWhatsNewActivityMessage;

  @NonNull
  public final WeatherBugTextView textViewWhatsNewActivityTitle;

  /**
   * The first three arguments go straight to ViewDataBinding and the rest are stored one-to-one.
   * Because the images and the two text views share types, passing them in the wrong slot would
   * compile and silently swap views.
   */
  protected FragmentWhatsNew3Binding(DataBindingComponent _bindingComponent, View _root, int _localFieldCount,
      WeatherBugButton buttonWhatsNewActivityNext, ImageView imageView1, ImageView imageView2,
      ImageView imageView3, ViewPagerIndicator pageIndicator,
      WeatherBugTextView textViewWhatsNewActivityMessage,
      WeatherBugTextView textViewWhatsNewActivityTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonWhatsNewActivityNext = buttonWhatsNewActivityNext;
    this.imageView1 = imageView1;
    this.imageView2 = imageView2;
    this.imageView3 = imageView3;
    this.pageIndicator = pageIndicator;
    this.textViewWhatsNewActivityMessage = textViewWhatsNewActivityMessage;
    this.textViewWhatsNewActivityTitle = textViewWhatsNewActivityTitle;
  }
}
