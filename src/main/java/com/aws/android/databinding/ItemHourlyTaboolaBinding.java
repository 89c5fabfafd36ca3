/*
 * Abstract binding for an hourly item layout built on a ConstraintLayout holding a widget and a
 * text view. The constructor receives those views, keeps the ConstraintLayout as a public field
 * and passes the component, root and field count to ViewDataBinding.
 */
package com.aws.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.aws.android.view.views.WeatherBugTextView;
import com.cyratra.android.TaboolaWidget;

public abstract class ItemHourlyTaboolaBinding extends ViewDataBinding {
    @NonNull
    public final ConstraintLayout constraintLayout;

    public ItemHourlyTaboolaBinding(Object _bindingComponent, View _root, int _localFieldCount
        , ConstraintLayout constraintLayout, TaboolaWidget taboolaWidget, WeatherBugTextView
        textViewSponsoredBy) {
        super(_bindingComponent, _root, _localFieldCount);
        this.constraintLayout = constraintLayout;
    }
}
