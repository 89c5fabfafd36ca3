/*
 * A FrameLayout that paints a tiled NinePatch background under its children. The constructors
 * choose the default or the title patch from the belowTitle attribute, and setWithTitle switches
 * between the two shared patches.
 */
package com.aws.android.lib.view.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.aws.android.lib.R;

public class BgPanel extends FrameLayout {
    public NinePatch background;

    public BgPanel(Context context) {
        super(context);
        initBackground(context,null);
    }

    public BgPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initBackground(context,attrs);
    }

    public BgPanel(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initBackground(context,attrs);

    }

    public final void initBackground(Context context, AttributeSet attrs){
        // ViewGroups skip onDraw by default, so the background would never be painted without
        // this.
        setWillNotDraw(false);
        boolean belowTitle = false;
        if(attrs != null) {
            final TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BgPanel, 0, 0);
            try {
                belowTitle = a.getBoolean(R.styleable.BgPanel_belowTitle, false);
            } finally {
                // The TypedArray is recycled even if reading the attribute throws.
                a.recycle();
            }
        }
        if(belowTitle) {
            background = NinePatch.getTitlePatch(getResources());
       } else {
            background = NinePatch.getDefaultPatch(getResources());
        }
   }

    @Override
    public void onDraw(Canvas canvas) {
        // Drawing before super keeps the background under whatever the panel draws next.
        background.draw(canvas, this);
        super.onDraw(canvas);
    }

    public void setWithTitle(boolean withTitle) {
        if(withTitle) {
            // The new patch is used from the next draw on.
            background = NinePatch.getTitlePatch(getResources());
        }else {
            background = NinePatch.getDefaultPatch(getResources());
        }
    }
}
