package com.aws.android.app.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The Now screen's scroll view; cards that load lazily listen for the start of a fling and for
 * its end, with the part of the screen that is visible then.
 */
public class WBScrollView extends ScrollView {

    public interface OnFlingListener {
        void onFlingStarted();

        void onFlingStopped(Rect visibleRect);
    }

    public WBScrollView(Context context) {
        super(context);
    }

    public WBScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WBScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
