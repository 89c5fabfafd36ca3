/*
 * Horizontal scroll view that hides or shows left and right arrow images as the scroll offset
 * nears either end. After each change it asks the shared row layout to lay out again, so the
 * arrows' space is updated.
 */
package com.aws.android.view.views.dashboard;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class DashboardHorizontalScrollView extends HorizontalScrollView {
    private ImageView leftArrow;
    private ImageView rightArrow;
    private int maxScroll;
    private int arrowWidth;
    private RelativeLayout rowLayout;

    

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Arrow toggling runs only when the platform API level is 4 or higher. Example with
        // arrowWidth 20 and maxScroll 300: l 10 hides the left arrow, l 290 hides the right one,
        // and offsets in between show both.
        if(Integer.parseInt(Build.VERSION.SDK) >= 4) {
	        if(l < arrowWidth){
	            leftArrow.setVisibility(View.GONE);
	            rowLayout.requestLayout();
	        }
	        else{
	            leftArrow.setVisibility(View.VISIBLE);
	            rowLayout.requestLayout();
	        }
	        if(l > maxScroll - arrowWidth){
	            rightArrow.setVisibility(View.GONE);
	            rowLayout.requestLayout();
	        }
	        else{
	            rightArrow.setVisibility(View.VISIBLE);
	            rowLayout.requestLayout();
	        }
        }
    }

   public DashboardHorizontalScrollView(Context context, ImageView leftArrow, ImageView rightArrow, int maxScroll, RelativeLayout rowLayout, int arrowWidth) {
        super(context);
        this.leftArrow = leftArrow;
        this.rightArrow = rightArrow;
        this.maxScroll = maxScroll;
        this.rowLayout = rowLayout;
        this.arrowWidth = arrowWidth;
    }
}
