package com.aws.android.content.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.aws.android.R;

/**
 * View binder for the holder: looks up the container, reorder button and text view by ID and
 * assigns them to the holder's fields.
 */
public class ContentRenderable$ContentTypeInfoViewHolder$$ViewBinder<T extends ContentRenderable.ContentTypeInfoViewHolder> implements ButterKnife.ViewBinder<T> {
    public ContentRenderable$ContentTypeInfoViewHolder$$ViewBinder() {
    }

    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        // Each lookup passes the ID with a field description used in error messages; the IDs must
        // exist in the row layout.
        target.container = (LinearLayout)finder.castView((View)finder.a(source, R.id.container_layout, "field 'mContainerLayout'"), R.id.container_layout, "field 'mContainerLayout'");
        target.reorderButton = (ImageButton)finder.castView((View)finder.a(source, R.id.reorder_image_button, "field 'mReorderButton'"), R.id.reorder_image_button, "field 'mReorderButton'");
        target.sortItemText = (TextView)finder.castView((View)finder.a(source, R.id.sort_item_text_view, "field 'mSortItemTextView'"), R.id.sort_item_text_view, "field 'mSortItemTextView'");
    }

    /**
     * Clears the view references so the holder no longer keeps the views alive after unbinding.
     */
    @Override
    public void unbind(T target) {
        target.container = null;
        target.reorderButton = null;
        target.sortItemText = null;
    }
}
