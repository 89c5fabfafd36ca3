/*
 * Holds two data-binding observables for a widget view: a live flag that starts false and a label
 * that starts with no value.
 */
package com.aws.android.now.vm;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

public class WidgetLiveCamViewModel {
    public final ObservableBoolean live;
    public final ObservableField<String> label;

    public WidgetLiveCamViewModel() {
        this.live = new ObservableBoolean(false);
        this.label = new ObservableField<>();
    }

}
