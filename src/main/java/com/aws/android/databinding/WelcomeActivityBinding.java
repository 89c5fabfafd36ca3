/*
 * Abstract binding shared by the welcome screen layout variants. It exposes the welcome text view
 * and the bindable clickifier, and each variant implements setClickifier and applies the value to
 * that text view when bindings execute.
 */
package com.aws.android.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class WelcomeActivityBinding extends ViewDataBinding {

    @NonNull
    public final com.aws.android.view.views.WeatherBugTextView welcomeTextView;

    @Bindable
    public com.aws.android.app.vm.ClickifyBindingAdapter.Clickifier mClickifier;

    public WelcomeActivityBinding(Object _bindingComponent, View _root, int _localFieldCount
        , com.aws.android.view.views.WeatherBugButton buttonWelcomeActivityIAgree
        , com.aws.android.view.views.WeatherBugButton buttonWelcomeActivityNext
        , com.aws.android.view.views.WeatherBugTextView welcomeTextView
        , com.aws.android.view.views.WeatherBugTextView textViewWelcomeActivityMessage
        , com.aws.android.view.views.WeatherBugTextView textViewWelcomeActivityTitle
) {
        super(_bindingComponent, _root, _localFieldCount);
        this.welcomeTextView = welcomeTextView;
    }

    /**
     * The variants store the value, set its dirty bit and request a rebind so that the text view
     * picks up the new clickifier.
     */
    public abstract void setClickifier(@Nullable com.aws.android.app.vm.ClickifyBindingAdapter.Clickifier Clickifier);

}
