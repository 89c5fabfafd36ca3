/*
 * Shows the React Native component "HurricaneSpotlightApp" as a card. newInstance ignores the
 * Content it receives and sets an empty argument Bundle. The delegate takes launch options from
 * the HurricaneParams singleton, built from the fragment's Context, and asks
 * HurricaneParams.needsUpdate whether a change in options calls for an update. onCreateView lets
 * the base class create the React view and places it inside a full-width FrameLayout with side and
 * top margins.
 */
package com.aws.android.content.ui;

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
import com.aws.android.hurricane.HurricaneParams;
import com.aws.android.lib.device.LogImpl;

public class ContentFragmentHurricane extends ContentBaseReactFragment {

    /**
     * The content parameter is never used; the arguments are set to an empty Bundle.
     */
    public static ContentFragmentHurricane newInstance(Content content) {

        // Create fragment
        ContentFragmentHurricane fragment = new ContentFragmentHurricane();

        // Create arguments
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public FragmentReactDelegate getReactDelegate() {
        return new FragmentReactDelegate(this, "HurricaneSpotlightApp") {
            @Override
            public Bundle getLaunchOptions(Location location) {
                // The location parameter is ignored; only this fragment's Context reaches
                // HurricaneParams.
                return HurricaneParams.getInstance().getHurricaneParams(ContentFragmentHurricane.this.getContext());
            }

            @Override
            public boolean needsUpdate(Bundle previousParams, Bundle currentParams) {
                // Whether to update is decided by HurricaneParams comparing the previous and
                // current option Bundles.
                return HurricaneParams.getInstance().needsUpdate(previousParams, currentParams);
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Logged with Log.v only while LogImpl has logging switched on.
        if(LogImpl.getLog().isLoggingEnabled()) Log.v(TAG, "Displaying the fragment");

        // Create the React Native view
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Wrap the view in a centered container
        FrameLayout frameLayout = new FrameLayout(getContext());
        // The outer FrameLayout fills the parent's width, wraps its height and is given center
        // gravity.
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        // Use the React Native view
        if(view != null) {
            // When the base produces no view, the empty FrameLayout is returned without a child.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            // Left and right margins come from grid_x1 and the top from
            // spotlight_card_inner_margin_top; the bottom margin is 0.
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
