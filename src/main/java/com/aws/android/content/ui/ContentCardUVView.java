/*
 * Card view that only selects its layout: the three constructors delegate to ContentCardBaseView,
 * and init adds content_view_uv after the base setup.
 */
package com.aws.android.content.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.aws.android.R;

public class ContentCardUVView extends ContentCardBaseView {
    public ContentCardUVView(Context context) {
        super(context);
    }

    public ContentCardUVView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentCardUVView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(@Nullable AttributeSet attrs, int defStyle) {
        // The base init runs first; the uv layout is the single thing this override adds.
        super.init(attrs, defStyle);

        inflateLayout(R.layout.content_view_uv);
    }
}
