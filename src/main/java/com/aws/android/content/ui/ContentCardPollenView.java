/*
 * Card view for pollen content. It keeps the base card's construction and setup and only adds the
 * pollen layout on top of them.
 */
package com.aws.android.content.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.aws.android.R;

public class ContentCardPollenView extends ContentCardBaseView {

    public ContentCardPollenView(Context context) {
        super(context);
    }

    public ContentCardPollenView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ContentCardPollenView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void init(AttributeSet attrs, int defStyleAttr) {
        super.init(attrs, defStyleAttr);
        // Runs after super.init, so the base setup is finished before the pollen layout is
        // inflated.
        inflateLayout(R.layout.content_view_pollen);
    }

}
