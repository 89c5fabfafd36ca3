package com.aws.android.content.ui;

import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.aws.android.R;

/**
 * View binder for the holder: looks up the container, reorder button and text view by ID and
 * assigns them to the holder's fields.
 */
public class ContentRenderable$ContentTypeInfoViewHolder_ViewBinding implements Unbinder {
    private ContentRenderable.ContentTypeInfoViewHolder target;

    public ContentRenderable$ContentTypeInfoViewHolder_ViewBinding(ContentRenderable.ContentTypeInfoViewHolder target, View source) {
        this.target = target;
        // Each lookup passes the ID with a field description used in error messages; the IDs must
        // exist in the row layout.
        target.container = Utils.findRequiredViewAsType(source, R.id.container_layout, "field 'mContainerLayout'", LinearLayout.class);
        target.reorderButton = Utils.findRequiredViewAsType(source, R.id.reorder_image_button, "field 'mReorderButton'", ImageButton.class);
        target.sortItemText = Utils.findRequiredViewAsType(source, R.id.sort_item_text_view, "field 'mSortItemTextView'", TextView.class);
    }

    /**
     * Clears the view references so the holder no longer keeps the views alive after unbinding.
     */
    @Override
    public void unbind() {
        ContentRenderable.ContentTypeInfoViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.container = null;
        target.reorderButton = null;
        target.sortItemText = null;
    }
}
