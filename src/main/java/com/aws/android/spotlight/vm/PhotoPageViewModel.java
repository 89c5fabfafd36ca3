/*
 * Holds one observable image URL for data-bound photo page layouts.
 */
package com.aws.android.spotlight.vm;

import androidx.databinding.ObservableField;

public class PhotoPageViewModel {
    public final ObservableField<String> imageUrl = new ObservableField<>();
}
