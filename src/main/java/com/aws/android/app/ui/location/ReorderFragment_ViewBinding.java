/*
 * Binds the four views ReorderFragment marks with BindView, looking each one up by id in the given
 * root view and casting it to the field's type, and clears them again on unbind. The constructor
 * fills the fields. unbind nulls them together with the stored target, so a second unbind throws
 * IllegalStateException.
 */
package com.aws.android.app.ui.location;

import android.view.View;
import android.widget.ImageButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aws.android.elite.R;
import com.aws.android.view.views.WeatherBugTextView;

public class ReorderFragment_ViewBinding implements Unbinder {
    public ReorderFragment target;

    @UiThread
    public ReorderFragment_ViewBinding(ReorderFragment target, View source) {
        this.target = target;

        // findRequiredViewAsType fails when the id is missing or the view has another type; the
        // quoted field name goes into that failure message.
        target.mBackButton = Utils.findRequiredViewAsType(source, R.id.back_image_button, "field 'mBackButton'", ImageButton.class);

        target.mSaveButton = Utils.findRequiredViewAsType(source, R.id.save_image_button, "field 'mSaveButton'", ImageButton.class);

        target.mTitleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'mTitleTextView'", WeatherBugTextView.class);

        target.mLocationsRecyclerView = Utils.findRequiredViewAsType(source, R.id.locations_recycler_view, "field 'mLocationsRecyclerView'", RecyclerView.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        ReorderFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBackButton = null;

        target.mSaveButton = null;

        target.mTitleTextView = null;

        target.mLocationsRecyclerView = null;
    }
}
