package com.aws.android.view.vm;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

/**
 * Holds a text label and a checked flag as observables so a data-bound layout refreshes when
 * either is set; checked starts false.
 */
public class ImageSwitchViewModel {
    public ObservableField<String> text = new ObservableField<>();
    public ObservableBoolean checked = new ObservableBoolean(false);
}
