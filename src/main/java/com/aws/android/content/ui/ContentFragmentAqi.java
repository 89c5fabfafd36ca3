/*
 * Shows a React Native spotlight card for the component named "AirQualitySpotlightApp". The
 * fragment carries no arguments of its own. The delegate from getReactDelegate takes its launch
 * options from the AqiParams singleton and asks AqiParams whether old and new options call for an
 * update. onCreateView lets the base class build the React view, then wraps it in a full-width
 * FrameLayout with side and top margins.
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
import com.aws.android.aqi.AqiParams;
import com.aws.android.lib.device.LogImpl;

public class ContentFragmentAqi extends ContentBaseReactFragment {

    /**
     * The content argument is never read; an empty argument Bundle is set, so nothing from content
     * reaches this fragment.
     */
    public static ContentFragmentAqi newInstance(Content content) {

        // Create fragment
        ContentFragmentAqi fragment = new ContentFragmentAqi();

        // Create arguments
        Bundle arguments = new Bundle();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public FragmentReactDelegate getReactDelegate() {
        return new FragmentReactDelegate(this, "AirQualitySpotlightApp") {

            @Override
            public Bundle getLaunchOptions(Location location) {
                // The location parameter is ignored; the options depend only on this fragment's
                // Context as passed to AqiParams.
                return AqiParams.getInstance().getAqiParams(ContentFragmentAqi.this.getContext());
            }

            @Override
            public boolean needsUpdate(Bundle previousParams, Bundle currentParams) {
                // Whether an update is needed is decided wholly by AqiParams comparing the
                // previous and current option Bundles.
                return AqiParams.getInstance().needsUpdate(previousParams, currentParams);
            }
        };
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        if(LogImpl.getLog().isLoggingEnabled()) Log.v(TAG, "Displaying the fragment");

        // Create the React Native view
        View view = super.onCreateView(inflater, container, savedInstanceState);

        // Wrap the view in a centered container
        FrameLayout frameLayout = new FrameLayout(getContext());
        // The outer container takes the parent's full width, sizes its height to its content and
        // carries center gravity.
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));

        // Use the React Native view
        if(view != null) {
            // A null React view still yields the empty FrameLayout below, so this method never
            // returns null.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER);
            // Left and right margins use grid_x1, the top uses spotlight_card_inner_margin_top,
            // and the bottom is 0; getDimensionPixelSize turns each dimen into whole pixels.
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
