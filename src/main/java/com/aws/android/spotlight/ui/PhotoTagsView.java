/*
 * A horizontally scrolling row of tag chips, with a non-editable hint field that is shown only
 * while there are no tags. setPhotoTags adopts the caller's list by reference and rebuilds the
 * chips. addPhotoTag and removePhotoTag keep that list and the chips in step. When a tag click
 * listener is set, each chip reports clicks to this view, which removes the tag and then forwards
 * the click. toPostString joins the tag values with commas.
 */
package com.aws.android.spotlight.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aws.android.elite.R;
import com.aws.android.lib.data.photos.PhotoTag;

import java.util.ArrayList;

public class PhotoTagsView extends HorizontalScrollView implements View.OnClickListener {

    public EditText hintInput;
    /**
     * Must be set before chips are created: chips get this view as their click listener only if it
     * was non-null when they were built.
     */
    public OnClickListener tagClickListener;
    public LinearLayout tagsContainer;
    public ArrayList<PhotoTag> photoTags;
    public boolean showX;

    public PhotoTagsView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View.inflate(context, R.layout.photo_tags_view, this);

        tagsContainer = findViewById(R.id.tags_container);
        hintInput = findViewById(R.id.tags_hint);
        // TYPE_NULL means the hint field accepts no typed text; it serves as the empty-state
        // placeholder and as a focus target.
        hintInput.setInputType(EditorInfo.TYPE_NULL);
    }

    /**
     * Needs photoTags to have been set to a non-null list by setPhotoTags first; the tag is added
     * to that shared list as well as shown.
     */
    public void addPhotoTag(PhotoTag tag) {
        photoTags.add(tag);
        tagsContainer.addView(new PhotoTagView(getContext(), tag, showX, tagClickListener == null ? null : this));
        hintInput.setVisibility(View.INVISIBLE);
    }

    public ArrayList<PhotoTag> getPhotoTags() {
        return photoTags;
    }

    @Override
    public void onClick(View view) {
        if (view instanceof PhotoTagView) {
            PhotoTagView wbtv = (PhotoTagView) view;
            removePhotoTag(wbtv.getPhotoTag());
            if (tagClickListener != null) {
                tagClickListener.onClick(wbtv);
            }
        }
    }

    public void removePhotoTag(PhotoTag tag) {
        photoTags.remove(tag);
        // Assumes every child is a PhotoTagView. Only the first chip whose tag equals the given
        // one is removed, matching the single list removal above.
        for (int i = 0; i < tagsContainer.getChildCount(); i++) {
            PhotoTagView ptv = (PhotoTagView) tagsContainer.getChildAt(i);
            if (ptv.getPhotoTag().equals(tag)) {
                tagsContainer.removeViewAt(i);
                break;
            }
        }
        if (photoTags.size() == 0) {
            hintInput.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clicks on the container, and focus gained by the hint field, go to the listener; the scroll
     * view itself is not given a click listener.
     */
    @Override
    public void setOnClickListener(final OnClickListener listener) {
        OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    listener.onClick(v);
                }
            }
        };

        hintInput.setOnFocusChangeListener(focusChangeListener);
        tagsContainer.setOnClickListener(listener);
    }

    @Override
    public void setOnFocusChangeListener(OnFocusChangeListener listener) {
        // Shares the hint field's focus listener slot with setOnClickListener, so whichever of the
        // two is called last wins.
        hintInput.setOnFocusChangeListener(listener);
    }

    public void setOnTagClickListener(OnClickListener listener) {
        tagClickListener = listener;
    }

    /**
     * The list is stored, not copied, so later edits here show up in the caller's list. A null
     * list only shows the hint and leaves the existing chips in place.
     */
    public void setPhotoTags(ArrayList<PhotoTag> tags) {
        photoTags = tags;
        if (tags == null) {
            hintInput.setVisibility(View.VISIBLE);
        } else {
            hintInput.setVisibility(tags.size() == 0 ? View.VISIBLE :
                    View.INVISIBLE);

            tagsContainer.removeAllViews();

            for (PhotoTag tag : tags) {
                PhotoTagView wbtv = new PhotoTagView(getContext(), tag, showX, tagClickListener == null ? null : this);
                tagsContainer.addView(wbtv);
            }
        }
    }

    public void setShowX(boolean show) {
        showX = show;
    }

    /**
     * Uses each tag's value, not its display name. Example: tags "a" and "b" give "a,b"; an empty
     * list gives "".
     */
    public String toPostString() {
        StringBuilder b = new StringBuilder();
        for (PhotoTag tag : photoTags) {
            if (b.length() > 0) {
                b.append(',');
            }
            b.append(tag.getTag());
        }

        return b.toString();
    }

    public static class PhotoTagView extends LinearLayout {

        public PhotoTag photoTag;

        /**
         * Leaves photoTag null and inflates no layout.
         */
        public PhotoTagView(Context context) {
            super(context);
        }

        public PhotoTagView(Context context, PhotoTag tag, boolean showX, OnClickListener listener) {
            super(context);

            View.inflate(context, R.layout.photo_tag_view, this);
            TextView tv = findViewById(R.id.display_name);
            tv.setText(tag.getDisplayName());

            photoTag = tag;

            if (listener != null) {
                setOnClickListener(listener);
            }
            // Adds the delete_x drawable at the end of the label, with medium padding, as a
            // removal cue.
            if (showX) {
                tv.setCompoundDrawablePadding(context.getResources().getDimensionPixelSize(R.dimen.paddingMedium));
                tv.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.delete_x, 0);
            }

        }

        public PhotoTag getPhotoTag() {
            return photoTag;
        }
    }
}
