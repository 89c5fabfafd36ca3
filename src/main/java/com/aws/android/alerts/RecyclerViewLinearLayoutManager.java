package com.aws.android.alerts;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Layout manager that sizes the RecyclerView to its content by measuring every item. That costs
 * one bind per item on each measure pass.
 */
public class RecyclerViewLinearLayoutManager extends LinearLayoutManager {
    /**
     * Since both will share the same technique, then make it available to both horizontal & vertical
     * scrolling modes.
     */
    public int[] childSize = new int[2];

    /***
     * Base constructor
     * @see LinearLayoutManager#LinearLayoutManager(Context, int, boolean)
     * @param context
     * @param orientation
     * @param reverseLayout
     */
    public RecyclerViewLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    /**
     * Measures the child at the given position and stores its size including margins in childSize.
     *
     * @param recycler
     * @param position
     * @param widthSpec
     * @param heightSpec
     * @param childSize
     */
    public final void measureChild(RecyclerView.Recycler recycler, int position, int widthSpec, int heightSpec, int[] childSize) {
        // Each child is fetched, bound, measured and then handed back to the recycler; it is never
        // added to the layout.
        View child = recycler.getViewForPosition(position); // It'll be populated for us.
        recycler.bindViewToPosition(child, position);

        if (child != null) {
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            final int hPadding = getPaddingLeft() + getPaddingRight();
            final int vPadding = getPaddingTop() + getPaddingBottom();

            // getChildMeasureSpec combines the parent spec, this manager's padding and the child's
            // requested size, the same way a ViewGroup measures its children.
            final int widthSpecCalc = ViewGroup.getChildMeasureSpec(widthSpec, hPadding, lp.width);
            final int heightSpecCalc = ViewGroup.getChildMeasureSpec(heightSpec, vPadding, lp.height);
            child.measure(widthSpecCalc, heightSpecCalc);

            // The sizes include margins. Results go into the caller's array, index 0 for width and
            // 1 for height, and are left unchanged if the child is null.
            childSize[0] = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            childSize[1] = child.getMeasuredHeight() + lp.bottomMargin + lp.topMargin;

            recycler.recycleView(child);
        }
    }

    /**
     * Measures every child so the list wraps its content: child sizes add up along the
     * orientation, while the other dimension is taken from the first child. A dimension
     * with an {@link View.MeasureSpec#EXACTLY} spec keeps the given size.
     *
     * @param recycler
     * @param state
     * @param widthSpec
     * @param heightSpec
     */
    @Override public void onMeasure(RecyclerView.Recycler recycler, RecyclerView.State state, int widthSpec, int heightSpec) {
        final int widthMode = View.MeasureSpec.getMode(widthSpec);
        final int heightMode = View.MeasureSpec.getMode(heightSpec);

        final int widthSize = View.MeasureSpec.getSize(widthSpec);
        final int heightSize = View.MeasureSpec.getSize(heightSpec);

        // An adapter count that differs from the state's count means the data is mid-update.
        // Measuring now could bind positions that no longer exist.
        if (state.getItemCount() != getItemCount()) {
            super.onMeasure(recycler, state, widthSpec, heightSpec);
            return; // The adapter has changed since last scanned -> Return, as it will trigger another onMeasure shortly
        }

        int width = 0;
        int height = 0;
        for (int i = 0; i < getItemCount(); i++) {
            if (getOrientation() == LinearLayoutManager.HORIZONTAL) {
                // The size handed to the spec is the loop index, but with UNSPECIFIED mode the
                // child is free to take any size.
                measureChild(recycler, i, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), heightSpec, childSize);
                width += childSize[0]; // additive
                if (i == 0) { // first child
                    height = childSize[1];
                }
            } else { // VERTICAL
                measureChild(recycler, i, widthSpec, View.MeasureSpec.makeMeasureSpec(i, View.MeasureSpec.UNSPECIFIED), childSize);
                height += childSize[1]; // additive
                if (i == 0) { // first child
                    width = childSize[0];
                }
            }
        }

        // An EXACTLY spec wins. Otherwise the summed size is used even when an AT_MOST limit is
        // smaller. With no items both sizes are 0.
        setMeasuredDimension(widthMode == View.MeasureSpec.EXACTLY ? widthSize : width,
                heightMode == View.MeasureSpec.EXACTLY ? heightSize : height);
    }
}
