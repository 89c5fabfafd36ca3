/*
 * Abstract binding for the first what's-new page, a layout with an image, title and message text,
 * a footer with a page indicator, and a next button. Its constructor takes those views and passes
 * the component, root and local field count to ViewDataBinding.
 */
package com.aws.android.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.databinding.ViewDataBinding;

import com.aws.android.view.views.ViewPagerIndicator;
import com.aws.android.view.views.WeatherBugButton;
import com.aws.android.view.views.WeatherBugTextView;

public abstract class FragmentWhatsNew1Binding extends ViewDataBinding {
    public FragmentWhatsNew1Binding(Object _bindingComponent, View _root, int _localFieldCount
        , WeatherBugButton nextButton, LinearLayout footer, ImageView imageView1, ViewPagerIndicator
        pageIndicator, WeatherBugTextView messageTextView, WeatherBugTextView titleTextView) {
        super(_bindingComponent, _root, _localFieldCount);
    }
}
