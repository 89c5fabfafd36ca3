/*
 * Hosts the React Native component CardOrderApp as a screen that hides the shared ad layout and
 * action bar while it is open and restores them when destroyed. onCreate builds a main-looper
 * Handler first, because every hide and unhide method posts its view change onto it. Each posted
 * task acts only if mIsActivityShowing is true when it runs. The inner SortDelegate supplies the
 * layout, root view and launch options from SortParams, and reloads the component when the
 * latitude or longitude in the options changes. Close and refresh requests arrive from JavaScript
 * through SortInterface.
 */
package com.aws.android.sort;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.aws.android.ad.AdManager;
import com.aws.android.app.SpriteApplication;
import com.aws.android.app.ui.BaseReactActivity;
import com.aws.android.app.ui.ReactDelegate;
import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.ReactMethod;

public class SortActivity extends BaseReactActivity implements SortInterface {

    /**
     * Main-thread handler created in onCreate; it is null before then, so hideLocationBar and
     * unhideLocationBar must not run earlier.
     */
    public Handler handler;

    @Override
    public void close() {
        finish();
    }

    @Override
    public ReactDelegate getReactDelegate() {
        return new SortDelegate(this, getMainComponentName());
    }

    @Override
    @ReactMethod
    public void hideAdView() {
        // With ads disabled no task is posted and the ad layout is left untouched.
        if (AdManager.areAdsEnabled(this) == false) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                View view = findViewById(R.id.adViewLayout);

                if (view != null && isShowingForAdHide(SortActivity.this)) {
                    view.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    @ReactMethod
    public void hideLocationBar() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // The margin update follows the hide so the content container's top offset drops
                // to 0, letting it move up into the space the bar used.
                if (isShowingForBarHide(SortActivity.this)) {
                    ActionBar actionBar = getSupportActionBar();
                    actionBar.hide();
                    applyMargins(SortActivity.this, false);
                }
            }
        });
    }

    // The location name is not displayed while in the sort activity
    @Override
    public void displayLocationName(@Nullable Location location) {
    }

    @Override
    public void initActionBar() {
        setTitle(R.string.about_us);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(true);
    }

    @Override
    public void maybeSendPageViewEvent() {
        // A page count event is sent only when more than pageCountDelayValue ms have passed since
        // the last one. The timestamp is reset only after sending, so repeated resumes within that
        // window send nothing.
        if ((System.currentTimeMillis() - lastPageCountEventTimeStamp) > pageCountDelayValue) {
            ((SpriteApplication) getApplication()).setPageActivity(this);

            DataManager.getManager().getEventManager().sendEventWithOptions(
                    EventType.PAGE_COUNT_EVENT, this.getPageViewName(), false, true);

            lastPageCountEventTimeStamp = System.currentTimeMillis();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The handler must exist before hideAdView and hideLocationBar, which post onto it.
        handler = new Handler(Looper.getMainLooper());
        hideAdView();
        hideLocationBar();
    }

    @Override
    public void onDestroy() {
        // These calls only post tasks, so the ad view and action bar change after this method has
        // returned.
        unhideAdView();
        unhideLocationBar();
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        maybeSendPageViewEvent();
    }

    @Override
    public void refreshNow() {
        // Send the data refresh event after 1.2 seconds
        DataManager.getManager().getEventManager().getHandler().postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        // Posted on the event manager's handler rather than this activity's, and
                        // nothing here cancels it, so the refresh event is sent after 1000 + 200 =
                        // 1200 ms even if this activity finishes first.
                        DataManager.getManager().getEventManager().sendEvent(EventType.DATA_REFRESH_EVENT);
                    }
                }, 1000 + 200);
    }

    @Override
    @ReactMethod
    public void unhideAdView() {
        if (AdManager.areAdsEnabled(this) == false) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                View view = findViewById(R.id.adViewLayout);

                if (view != null && isShowingForAdUnhide(SortActivity.this)) {
                    view.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    @Override
    @ReactMethod
    public void unhideLocationBar() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isShowingForBarUnhide(SortActivity.this)) {
                    ActionBar actionBar = getSupportActionBar();
                    actionBar.show();
                    applyMargins(SortActivity.this, true);
                }
            }
        });
    }

    /**
     * Sets the top margin of rn_detail_container to the action bar height when the bar is being
     * shown, or to 0 when it is hidden; for example, a 168 px bar gives topMargin 168. Nothing
     * changes if the container is missing or its params carry no margins.
     */
    public final void updateMargins(boolean isTransitioningToShow) {
        int offset = 0;

        // use current / previous state and actionbar height to adjust main content's layout
        if (isTransitioningToShow) {
            offset = getSupportActionBar().getHeight();
        }

        ConstraintLayout container = findViewById(R.id.rn_detail_container);

        if (container == null) {
            return;
        }

        ViewGroup.LayoutParams params = container.getLayoutParams();

        if (params instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams marginParams = (ViewGroup.MarginLayoutParams) params;
            marginParams.topMargin = offset;
            // Setting the params again is what makes the layout pick up the new margin.
            container.setLayoutParams(marginParams);
        }
    }

    @Override
    public String getPageViewName() {
        return "sort";
    }

    @Override
    public String getMainComponentName() {
        return "CardOrderApp";
    }

    // Static accessors used by the posted runnables
    public static void applyMargins(SortActivity sortActivity, boolean isTransitioningToShow) {
        sortActivity.updateMargins(isTransitioningToShow);
    }

    /**
     * All four isShowing accessors return the same flag, and the posted tasks use them to skip
     * view changes while the activity is not showing.
     */
    public static boolean isShowingForAdHide(SortActivity sortActivity) {
        return sortActivity.mIsActivityShowing;
    }

    public static boolean isShowingForBarHide(SortActivity sortActivity) {
        return sortActivity.mIsActivityShowing;
    }

    public static boolean isShowingForAdUnhide(SortActivity sortActivity) {
        return sortActivity.mIsActivityShowing;
    }

    public static boolean isShowingForBarUnhide(SortActivity sortActivity) {
        return sortActivity.mIsActivityShowing;
    }

    public class SortDelegate extends ReactDelegate {

        public SortDelegate(Activity activity, String mainComponentName) {
            super(activity, mainComponentName);
        }

        @Override
        public boolean needsUpdate(Bundle optionA, Bundle optionB) {
            // A reload is needed only when latitude or longitude differ; other launch options are
            // not compared.
            return SortParams.getInstance().hasLocationChanged(optionA, optionB);
        }

        @Override
        public Bundle getLaunchOptions(Location location) {
            Bundle options = SortParams.getInstance()
                    .buildLaunchOptions(SortActivity.this.getApplicationContext(), location);
            return options;
        }

        @Override
        public ReactRootView getReactRootView() {
            // The content view has to be set before findViewById, or the React root view would not
            // be found.
            SortActivity.this.setContentView(R.layout.activity_sort);
            return SortActivity.this.findViewById(R.id.reactRootView);
        }
    }
}
