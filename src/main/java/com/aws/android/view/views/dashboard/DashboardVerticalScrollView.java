/*
 * Vertical scroll view that hides the up arrow near the top and the down arrow near the bottom. It
 * asks the shared row layout to lay out again after each change.
 */
package com.aws.android.view.views.dashboard;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

public class DashboardVerticalScrollView extends ScrollView {
    ImageView upArrow;
    ImageView downArrow;
    int maxScroll;
    private int arrowHeight;
    private RelativeLayout rowLayout;

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Example with arrowHeight 20 and maxScroll 300: t 10 hides the up arrow, and t 285 hides
        // the down arrow because it exceeds 280. Offsets in between show both.
        if(t < arrowHeight){
            upArrow.setVisibility(View.GONE);
            rowLayout.requestLayout();
        }
        else{
            upArrow.setVisibility(View.VISIBLE);
            rowLayout.requestLayout();
        }
        if(t > maxScroll - arrowHeight){
            downArrow.setVisibility(View.GONE);
            rowLayout.requestLayout();
        }
        else{
            downArrow.setVisibility(View.VISIBLE);
            rowLayout.requestLayout();
        }
    }

   /**
    * maxScroll is fixed at construction, so the down-arrow threshold does not follow later changes
    * in content size.
    */
   public DashboardVerticalScrollView(Context context, ImageView upArrow, ImageView downArrow, int maxScroll, RelativeLayout rowLayout, int arrowHeight) {
        super(context);
        this.upArrow = upArrow;
        this.downArrow = downArrow;
        this.maxScroll = maxScroll;
        this.rowLayout = rowLayout;
        this.arrowHeight = arrowHeight;
    }
}
