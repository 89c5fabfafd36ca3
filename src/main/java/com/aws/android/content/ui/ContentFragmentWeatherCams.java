/*
 * Hosts a weather camera spotlight card through a FragmentReactDelegate. Its launch options come
 * from the shared WeatherCamsParams instance, and it updates only when that instance reports a
 * location change. onCreateView nests the parent's view in a full-width FrameLayout with side and
 * top margins. The parent class controls when these methods are called.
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
import com.aws.android.weatherCams.WeatherCamsParams;

public class ContentFragmentWeatherCams extends ContentBaseReactFragment {

    /**
     * The passed Content is not used; the fragment is created with an empty arguments Bundle.
     */
    public static ContentFragmentWeatherCams newInstance(Content content) {
        ContentFragmentWeatherCams fragment = new ContentFragmentWeatherCams();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public FragmentReactDelegate getReactDelegate() {
        // The delegate receives this fragment and the name "WeatherCamsSpotlightCard"; its two
        // overrides call into WeatherCamsParams.
        return new FragmentReactDelegate(this, "WeatherCamsSpotlightCard") {
            @Override
            public Bundle getLaunchOptions(Location location) {
                // The location parameter is unused, and the options are built from this fragment's
                // context, which getContext() gives as null once the fragment is detached.
                return WeatherCamsParams.getInstance().buildLaunchOptions(ContentFragmentWeatherCams.this.getContext());
            }

            @Override
            public boolean needsUpdate(Bundle oldParams, Bundle newParams) {
                // The update test is only hasLocationChanged on the old and new Bundles, so other
                // differences between them do not count as a change here.
                return WeatherCamsParams.getInstance().hasLocationChanged(oldParams, newParams);
            }
        };
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (LogImpl.getLog().isLoggingEnabled()) {
            Log.v(tag, "Displaying the fragment");
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Always returned, so a missing parent view gives an empty wrapper instead of null.
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (view != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            // Insets the card by grid_x1 on both sides and spotlight_card_inner_margin_top on top,
            // with no bottom margin.
            layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.grid_x1),
                    getResources().getDimensionPixelSize(R.dimen.spotlight_card_inner_margin_top),
                    getResources().getDimensionPixelSize(R.dimen.grid_x1),
                    0);
            frameLayout.addView(view, layoutParams);
        }
        return frameLayout;
    }
}
