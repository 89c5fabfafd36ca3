package com.aws.android.content.ui;

import android.view.View;

import butterknife.ButterKnife;

import com.aws.android.R;

/**
 * Links the fragment's four view fields to layout ids; a missing id makes bind fail rather than
 * leaving a field null.
 */
public class ContentSortFragment$$ViewBinder<T extends ContentSortFragment> implements ButterKnife.ViewBinder<T> {
    @Override
    public void bind(ButterKnife.Finder finder, T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.back_image_button, "field 'mBackButton'");
        target.backButton = finder.castView(view, R.id.back_image_button, "field 'mBackButton'");
        view = finder.findRequiredView(source, R.id.save_image_button, "field 'mSaveButton'");
        target.saveButton = finder.castView(view, R.id.save_image_button, "field 'mSaveButton'");
        view = finder.findRequiredView(source, R.id.title_text_view, "field 'mTitleTextView'");
        target.titleTextView = finder.castView(view, R.id.title_text_view, "field 'mTitleTextView'");
        view = finder.findRequiredView(source, R.id.sort_recycler_view, "field 'mSortRecyclerView'");
        target.sortRecyclerView = finder.castView(view, R.id.sort_recycler_view, "field 'mSortRecyclerView'");
    }

    @Override
    public void unbind(T target) {
        target.backButton = null;
        target.saveButton = null;
        target.titleTextView = null;
        target.sortRecyclerView = null;
    }
}
