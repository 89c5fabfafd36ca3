/*
 * Presents the React Native component "CommuterSpotlightApp" as a card. The fragment's arguments
 * stay empty whatever Content is passed to newInstance. Launch options come from
 * CommuterParams.buildParams with the fragment's Context and three null arguments, and
 * CommuterParams.hasLocationChanged decides whether new options need an update. onCreateView
 * places the base-built React view inside a full-width FrameLayout with margins.
 */
package com.aws.android.content.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.aws.android.lib.data.Location;
import com.aws.android.R;
import com.aws.android.app.data.Content;
import com.aws.android.commuter.CommuterParams;

public class ContentFragmentCommuter extends ContentBaseReactFragment {
    public static final String TAG = "ContentFragmentCommuter";

    /**
     * The content argument is ignored; an empty Bundle is set as the arguments.
     */
    public static ContentFragmentCommuter newInstance(Content content) {

        // Create fragment
        ContentFragmentCommuter fragment = new ContentFragmentCommuter();

        // Create arguments
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public FragmentReactDelegate getReactDelegate() {
        return new FragmentReactDelegate(this, "CommuterSpotlightApp") {
            @Override
            public Bundle getLaunchOptions(Location location) {
                // The location parameter is not used; buildParams gets the Context plus null for
                // each of its other three arguments.
                return CommuterParams.getInstance().buildParams(ContentFragmentCommuter.this.getContext(), null, null, null);
            }

            @Override
            public boolean needsUpdate(Bundle previousParams, Bundle currentParams) {
                // An update is needed only when hasLocationChanged finds a difference between the
                // previous and current Bundles.
                return CommuterParams.getInstance().hasLocationChanged(previousParams, currentParams);
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Create the React Native view
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Wrap the view in a centered container
        FrameLayout frameLayout = new FrameLayout(getContext());
        // Outer layout: match the parent's width, wrap the content's height, center gravity.
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        // Use the React Native view
        if(view != null) {
            // When the base returns null, nothing is added and the empty FrameLayout is still
            // returned.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            // Margins are grid_x1 on left and right, spotlight_card_inner_margin_top on top and 0
            // at the bottom, each in whole pixels.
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
