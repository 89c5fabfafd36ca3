/*
 * Abstract binding base for the content widget card that keeps only the root ConstraintLayout as a
 * field. The widget and title view passed to the constructor are not stored.
 */
package com.aws.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.aws.android.view.views.WeatherBugTextView;
import com.cyratra.android.TaboolaWidget;

public abstract class ContentFragmentTaboolaBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout rootLayout;

  public ContentFragmentTaboolaBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout rootLayout, TaboolaWidget tabooolaWidget,
      WeatherBugTextView tvTaboolaTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootLayout = rootLayout;
  }
}
