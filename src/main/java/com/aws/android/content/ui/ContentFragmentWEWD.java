/*
 * Hosts a weekend/weekday spotlight card through a FragmentReactDelegate whose launch options and
 * change test come from the shared WeekendWeekdayParams instance. onCreateView places the parent's
 * view inside a full-width FrameLayout with side and top margins. When the delegate runs is
 * decided by the parent class.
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
import com.aws.android.wewd.WeekendWeekdayParams;

public class ContentFragmentWEWD extends ContentBaseReactFragment {

    /**
     * The Content parameter is ignored and the arguments Bundle stays empty; the card's data comes
     * from WeekendWeekdayParams.
     */
    public static ContentFragmentWEWD newInstance(Content content) {
        ContentFragmentWEWD fragment = new ContentFragmentWEWD();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public FragmentReactDelegate getReactDelegate() {
        // The delegate gets this fragment and the name "WEWDSpotlightApp", and both overrides
        // defer to the params singleton.
        return new FragmentReactDelegate(this, "WEWDSpotlightApp") {
            @Override
            public Bundle getLaunchOptions(Location location) {
                // The location argument is not used; the options depend only on this fragment's
                // context, which is null while the fragment is detached.
                return WeekendWeekdayParams.getInstance().buildParams(ContentFragmentWEWD.this.getContext());
            }

            @Override
            public boolean needsUpdate(Bundle oldParams, Bundle newParams) {
                // The delegate reads the result of hasParamsChanged on the old and new option
                // Bundles as its update decision.
                return WeekendWeekdayParams.getInstance().hasParamsChanged(oldParams, newParams);
            }
        };
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (LogImpl.getLog().isLoggingEnabled()) {
            Log.v(tag, "Displaying the fragment");
        }
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The wrapper is returned in all cases, so a null view from the parent yields an empty
        // wrapper rather than a null result.
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        if (view != null) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
            // Margins are grid_x1 on the left and right, spotlight_card_inner_margin_top at the
            // top and 0 at the bottom.
            layoutParams.setMargins(getResources().getDimensionPixelSize(R.dimen.grid_x1),
                    getResources().getDimensionPixelSize(R.dimen.spotlight_card_inner_margin_top),
                    getResources().getDimensionPixelSize(R.dimen.grid_x1),
                    0);
            frameLayout.addView(view, layoutParams);
        }
        return frameLayout;
    }
}
