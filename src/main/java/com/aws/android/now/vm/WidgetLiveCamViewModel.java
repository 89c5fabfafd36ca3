package com.aws.android.now.vm;

import androidx.databinding.ObservableBoolean;
import androidx.databinding.ObservableField;

/**
 * Observable fields let data-bound layouts update when the live-cam state or title changes.
 */
public class WidgetLiveCamViewModel {
    public final ObservableBoolean liveCamEnabled;
    public final ObservableField<String> camTitle;

    public WidgetLiveCamViewModel() {
        // Starts disabled with no title until a caller sets them.
        this.liveCamEnabled = new ObservableBoolean(false);
        this.camTitle = new ObservableField<>();
    }

}
