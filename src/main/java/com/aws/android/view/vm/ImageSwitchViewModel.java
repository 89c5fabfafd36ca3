package com.aws.android.view.vm;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

/**
 * Holds an image label and a visible flag as observables so a data-bound layout refreshes when
 * either is set; visible starts false.
 */
public class ImageSwitchViewModel {
    public ObservableField<String> label = new ObservableField<>();
    public ObservableBoolean visible = new ObservableBoolean(false);
}
