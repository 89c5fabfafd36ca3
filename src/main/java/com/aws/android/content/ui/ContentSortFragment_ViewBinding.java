package com.aws.android.content.ui;

import android.view.View;
import android.widget.ImageButton;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aws.android.R;
import com.aws.android.view.views.WeatherBugTextView;

/**
 * Links the fragment's four view fields to layout ids; a missing id makes bind fail rather than
 * leaving a field null.
 */
public class ContentSortFragment_ViewBinding implements Unbinder {
    private ContentSortFragment target;

    public ContentSortFragment_ViewBinding(ContentSortFragment target, View source) {
        this.target = target;
        target.backButton = Utils.findRequiredViewAsType(source, R.id.back_image_button, "field 'mBackButton'", ImageButton.class);
        target.saveButton = Utils.findRequiredViewAsType(source, R.id.save_image_button, "field 'mSaveButton'", ImageButton.class);
        target.titleTextView = Utils.findRequiredViewAsType(source, R.id.title_text_view, "field 'mTitleTextView'", WeatherBugTextView.class);
        target.sortRecyclerView = Utils.findRequiredViewAsType(source, R.id.sort_recycler_view, "field 'mSortRecyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        ContentSortFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.backButton = null;
        target.saveButton = null;
        target.titleTextView = null;
        target.sortRecyclerView = null;
    }
}
