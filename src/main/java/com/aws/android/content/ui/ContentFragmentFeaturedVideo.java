/*
 * Hosts the React Native component "VideoSpotlightApp" as a card. newInstance ignores its content
 * and sets an empty argument Bundle. Unlike the other spotlight fragments here, launch options are
 * built from the Activity and the base-class mContainerRect, and every visible-rect change calls
 * load again, so the options follow where the card sits on screen. FeaturedVideoParams decides
 * whether old and new options call for an update, and onCreateView wraps the React view in a
 * full-width FrameLayout with margins.
 */
package com.aws.android.content.ui;

import android.graphics.Rect;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.aws.android.lib.data.Location;
import com.aws.android.R;
import com.aws.android.app.data.Content;
import com.aws.android.featuredvideo.FeaturedVideoParams;
import com.aws.android.lib.device.LogImpl;

public class ContentFragmentFeaturedVideo extends ContentBaseReactFragment {

    /**
     * The content parameter is unused; the arguments stay empty.
     */
    public static ContentFragmentFeaturedVideo newInstance(Content content) {

        // Create fragment
        ContentFragmentFeaturedVideo fragment = new ContentFragmentFeaturedVideo();

        // Create arguments
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onVisibleRectChanged(Rect visibleRect) {
        super.onVisibleRectChanged(visibleRect);
        // load runs after the base has handled the new rectangle, on every change. Scrolling
        // therefore rebuilds the options from the updated mContainerRect, and needsUpdate compares
        // them with the previous ones.
        load();
    }

    @Override
    public FragmentReactDelegate getReactDelegate() {
        return new FragmentReactDelegate(this, "VideoSpotlightApp") {
            @Override
            public Bundle getLaunchOptions(Location location) {
                // The location parameter is ignored; options depend on the Activity and the
                // container rectangle read from the base class at call time.
                return FeaturedVideoParams.getInstance().getFeaturedVideoParams(getActivity(), ContentFragmentFeaturedVideo.this.mContainerRect);
            }

            @Override
            public boolean needsUpdate(Bundle previousParams, Bundle currentParams) {
                // FeaturedVideoParams alone judges whether the previous and current Bundles differ
                // enough to need an update.
                return FeaturedVideoParams.getInstance().needsUpdate(previousParams, currentParams);
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Logs through Log.v only when LogImpl reports that logging is enabled.
        if(LogImpl.getLog().isLoggingEnabled()) Log.v(TAG, "Displaying the fragment");

        // Create the React Native view
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Wrap the view in a centered container
        FrameLayout frameLayout = new FrameLayout(getContext());
        // The container fills the parent's width, wraps its height and uses center gravity.
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        // Use the React Native view
        if(view != null) {
            // When the base returns no React view, the empty container is returned, so the result
            // is never null.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            // grid_x1 sets the left and right margins, spotlight_card_inner_margin_top sets the
            // top, and the bottom is 0.
            layoutParams.setMargins(
                    getResources().getDimensionPixelSize(R.dimen.grid_x1),
                    getResources().getDimensionPixelSize(R.dimen.spotlight_card_inner_margin_top),
                    getResources().getDimensionPixelSize(R.dimen.grid_x1),
                    0);
            frameLayout.addView(view, layoutParams);
        }

        return frameLayout;
    }
}
