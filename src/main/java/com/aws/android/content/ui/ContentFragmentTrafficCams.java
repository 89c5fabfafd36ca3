/*
 * Hosts a traffic camera spotlight card through a FragmentReactDelegate. The delegate gets its
 * launch options and its update decision from the shared TrafficCamsParams instance. onCreateView
 * wraps the view built by the parent class in a full-width FrameLayout with side and top margins.
 * The parent class decides when the delegate's methods are called.
 */
package com.aws.android.content.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.aws.android.lib.data.Location;
import com.aws.android.R;
import com.aws.android.app.data.Content;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.trafficCams.TrafficCamsParams;

public class ContentFragmentTrafficCams extends ContentBaseReactFragment {

    /**
     * The Content argument is not read, and the arguments Bundle stays empty, so everything the
     * card shows comes from TrafficCamsParams.
     */
    public static ContentFragmentTrafficCams newInstance(Content content) {
        ContentFragmentTrafficCams fragment = new ContentFragmentTrafficCams();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public FragmentReactDelegate getReactDelegate() {
        // The delegate gets this fragment and the name "TrafficCamsSpotlightCard". The two
        // overrides send option building and change detection to the params singleton.
        return new FragmentReactDelegate(this, "TrafficCamsSpotlightCard") {
            @Override
            public Bundle getLaunchOptions(Location location) {
                return TrafficCamsParams.getInstance().getTrafficCamsParams(ContentFragmentTrafficCams.this.getContext());
            }

            @Override
            public boolean needsUpdate(Bundle oldParams, Bundle newParams) {
                // The delegate takes the boolean from TrafficCamsParams as is, comparing the
                // previous options Bundle with the new one.
                return TrafficCamsParams.getInstance().needsUpdate(oldParams, newParams);
            }
        };
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (LogImpl.getLog().isLoggingEnabled()) {
            Log.v(tag, "Displaying the fragment");
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The wrapper is always returned, so the caller gets a non-null view even when the parent
        // returns none; in that case the wrapper stays empty.
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (view != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            // Left and right margins are grid_x1, the top is spotlight_card_inner_margin_top and
            // the bottom is 0, which insets the card inside the full-width wrapper.
            layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.grid_x1),
                    getResources().getDimensionPixelSize(R.dimen.spotlight_card_inner_margin_top),
                    getResources().getDimensionPixelSize(R.dimen.grid_x1),
                    0);
            frameLayout.addView(view, layoutParams);
        }
        return frameLayout;
    }
}
