/*
 * Hosts the React Native component "ColdFluSpotlightApp" as a card. newInstance sets an empty
 * argument Bundle and ignores its content parameter. The delegate fetches launch options from the
 * ColdFluParams singleton and treats an update as needed only when
 * ColdFluParams.hasLocationChanged reports a difference between the previous and current options.
 * onCreateView wraps the base-built React view in a full-width FrameLayout with margins.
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
import com.aws.android.coldandflu.ColdFluParams;

public class ContentFragmentColdFlu extends ContentBaseReactFragment {
    public static final String TAG = "ContentFragmentColdFlu";

    /**
     * The content parameter is not used; the fragment starts with an empty argument Bundle.
     */
    public static ContentFragmentColdFlu newInstance(Content content) {

        // Create fragment
        ContentFragmentColdFlu fragment = new ContentFragmentColdFlu();

        // Create arguments
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public FragmentReactDelegate getReactDelegate() {
        return new FragmentReactDelegate(this, "ColdFluSpotlightApp") {
            @Override
            public Bundle getLaunchOptions(Location location) {
                // The location parameter is ignored; ColdFluParams builds the options from this
                // fragment's Context only.
                return ColdFluParams.getInstance().getLaunchOptions(ContentFragmentColdFlu.this.getContext());
            }

            @Override
            public boolean needsUpdate(Bundle previousParams, Bundle currentParams) {
                // Only what hasLocationChanged compares between the two Bundles can trigger an
                // update; other differences in the options are not checked here.
                return ColdFluParams.getInstance().hasLocationChanged(previousParams, currentParams);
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
        // The wrapper fills the parent's width, takes its height from the content and uses center
        // gravity.
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        // Use the React Native view
        if(view != null) {
            // If the base class returns no view, the empty wrapper is returned as it is.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            // Side margins are grid_x1 and the top is spotlight_card_inner_margin_top, with no
            // bottom margin.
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
