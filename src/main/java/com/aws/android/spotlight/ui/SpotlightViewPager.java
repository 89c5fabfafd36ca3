package com.aws.android.spotlight.ui;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;

import androidx.viewpager.widget.ViewPager;

/*
 * Custom View Pager to intercept horizontal scroll api level < 14
 *
 */

public class SpotlightViewPager extends ViewPager {

	public SpotlightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}


    public SpotlightViewPager(Context context) {
        super(context);
    }

    /*
     * Checks if the child view scrollview is scrollable
     */
    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // From API 14 on, the base class is used unchanged; below that, a horizontal scroll view
        // that can still scroll also keeps the swipe from changing pages.
        if (Build.VERSION.SDK_INT >= 14) {
            return super.canScroll(v, checkV, dx, x, y);
        } else {
            return super.canScroll(v, checkV, dx, x, y)
                    || (checkV && customCanScroll(v));
        }
    }

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

	/*
	 * Custom scroll will check if scroll view is scrollable then allows to scroll its child
	 * horizontally else vice-versa
     */
	public boolean customCanScroll(View v) {
		// Scrollable means the first child is wider than the view; this assumes the scroll view
		// has a child.
		if (v instanceof HorizontalScrollView) {
			if (((HorizontalScrollView) v).getChildAt(0).getWidth() > v
					.getWidth()) {
				return true;
			}
		}
		return false;
	}

}
