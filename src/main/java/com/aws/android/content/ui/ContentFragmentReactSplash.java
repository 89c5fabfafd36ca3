/*
 * React-backed card that shows the "SplashApp" module with launch options from SplashParams. Like
 * the Now card, its React view is wrapped in a full-width frame with grid_x1 side margins. It
 * turns off the onStart reload, so onStart does not refresh its launch options.
 */
package com.aws.android.content.ui;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aws.android.elite.R;
import com.aws.android.lib.data.Location;
import com.aws.android.splash.SplashParams;

public class ContentFragmentReactSplash extends ContentBaseReactFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        FrameLayout layoutWrapper = new FrameLayout(getContext());
        layoutWrapper.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
        if(rootView != null) {
            FrameLayout.LayoutParams newLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL);
            newLayoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.grid_x1), 0,
                    getResources().getDimensionPixelSize(R.dimen.grid_x1), 0);
            layoutWrapper.addView(rootView, newLayoutParams);
        }
        // This runs in onCreateView, before onStart, so onStart skips load().
        updateData(false);
        return layoutWrapper;
    }


    @Override
    public FragmentReactDelegate getReactDelegate() {
        return new FragmentReactDelegate(ContentFragmentReactSplash.this, "SplashApp") {

            @Override
            public Bundle getLaunchOptions(Location location) {
                // The location argument is ignored; the options depend only on the context.
                return SplashParams.getInstance().buildLaunchOptions(ContentFragmentReactSplash.this.getContext());
            }
        };
    }
}
