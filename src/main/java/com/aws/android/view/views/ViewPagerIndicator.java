/*
 * Shows a row of image views, one per page, and highlights the one for the current page.
 * setPageCount rebuilds the children, all showing the off drawable, and then selects page 0.
 * setPageIndicator stores the index and gives the on drawable only to the child at that index.
 * Both drawables are loaded once in the constructor, and every child shares them.
 */
package com.aws.android.view.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aws.android.elite.R;

/**
 * A row of image views that indicates the page of a view pager.
 */
public class ViewPagerIndicator extends LinearLayout {

    /**
     * Number of indicator views last built by setPageCount. Setting this field directly does not
     * rebuild the row.
     */
    public int pageCount = 0;
    public int pageIndicator = 0;

    public Drawable onDrawable;
    public Drawable offDrawable;

    public ViewPagerIndicator(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        onDrawable = context.getResources().getDrawable(R.drawable.page_indicator_on);
        offDrawable = context.getResources().getDrawable(R.drawable.page_indicator_off);
    }

    public int getPageCount() {
        return pageCount;
    }

    public int getPageIndicator() {
        return pageIndicator;
    }

    /**
     * Clearing the children first means a repeated call replaces the row instead of adding to it.
     */
    public void setPageCount(final int pageCount) {
        this.removeAllViews();
        this.pageCount = pageCount;

        // One LayoutParams instance is reused for every child, so each gets the same wrap-content
        // size and a uniform margin on all four sides.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        final int padding = getContext().getResources().getDimensionPixelSize(R.dimen.indicator_padding);
        params.setMargins(padding, padding, padding, padding);

        for (int i = 0; i < pageCount; i++){
            ImageView indicator = new ImageView(getContext());
            indicator.setImageDrawable(offDrawable);
            indicator.setLayoutParams(params);
            this.addView(indicator);
        }
        // With zero or a negative count no views are added, and nothing is selected.
        if(pageCount > 0){
            this.setPageIndicator(0);
        }
    }

    /**
     * The cast assumes every child is an ImageView. An index with no matching child, such as -1 or
     * pageCount, leaves every indicator off.
     */
    public void setPageIndicator(final int pageIndicator) {
        this.pageIndicator = pageIndicator;

        for(int i = 0; i < this.getChildCount(); i++){
            ImageView indicator = (ImageView) this.getChildAt(i);
            if(i == pageIndicator){
                indicator.setImageDrawable(onDrawable);
            } else {
                indicator.setImageDrawable(offDrawable);
            }
        }
    }
}
