/*
 * Builds an abstract activity base that hosts React content through a ReactDelegate and manages
 * the native chrome around it: the action bar, the portrait and landscape ad containers, the
 * observation panel and fullscreen video. onCreate applies locations passed in the intent, then
 * creates the delegate and a main-thread Handler. The show and hide methods post to that Handler,
 * so they work from any thread, but only after onCreate. onResume records a visit time that
 * onStart uses to refresh the React launch options after 15 minutes away, and it also sends a
 * throttled page-count event.
 */
package com.aws.android.app.ui;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.aws.android.ad.AdManager;
import com.aws.android.app.SpriteApplication;
import com.aws.android.elite.R;
import com.aws.android.lib.DeviceInfo;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.application.EventType;
import com.aws.android.lib.data.Location;
import com.aws.android.lib.device.LogImpl;
import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.NativeModule;

public abstract class BaseReactActivity extends BaseActivity
{
    /**
     * Set once setupObsPanel has initialized the panel; enableFullscreen checks it to decide
     * whether to lay the panel out again.
     */
    public boolean mObsPanelInitialized = false;
    /**
     * setupAds keeps the two ad flags exclusive: initializing one side clears the other, so a
     * later switch back initializes that side again.
     */
    public boolean mPortraitAdInitialized = false;
    public boolean mLandscapeAdInitialized = false;
    /**
     * Read by setupAds and setupObsPanel; while it is true, both the ads and the panel are hidden.
     */
    public boolean mIsFullscreen = false;
    /**
     * Created on the main looper in onCreate, so any post before that fails on null.
     */
    public Handler mHandler;
    public ReactDelegate mDelegate;
    /**
     * Time the activity was last created or resumed; onStart compares against it to decide whether
     * the React launch options are stale.
     */
    private long lastVisibleTime;

    /**
     * Posts to the main thread, so callers off the UI thread may use it. If the activity is not
     * showing when the task runs, the task does nothing.
     */
    public void hideLocationBar()
    {
        // Hide action bar
        mHandler.post(this::hideActionBar);
    }


    public void unhideLocationBar()
    {
        // Show action bar
        mHandler.post(this::showActionBar);
    }


    private void hideActionBar()
    {
        // Checked when the posted task runs, not when it was posted, so a hide queued just before
        // the activity stops showing is dropped.
        if (mIsActivityShowing)
        {
            ActionBar actionBar = getSupportActionBar();
            actionBar.hide();
            // The container's top margin follows the bar, so content moves up into the space the
            // bar leaves.
            updateMargins(false);
        }
    }


    private void showActionBar()
    {
        if (mIsActivityShowing)
        {
            ActionBar actionBar = getSupportActionBar();
            actionBar.show();
            updateMargins(true);
        }
    }


    /**
     * Resolves the theme's actionBarSize attribute to pixels and truncates any fraction; a theme
     * without the attribute yields 0.
     */
    private int getActionBarHeight()
    {
        TypedArray ta = getTheme().obtainStyledAttributes(new int[]{android.R.attr.actionBarSize});
        int result = (int) ta.getDimension(0, 0);
        // Recycling returns the TypedArray to the system pool, so it must not be used after this
        // line.
        ta.recycle();
        return result;
    }


    private void updateMargins(boolean show)
    {
        // Example: with a bar height of 168 px, show true sets the top margin to 168 and show
        // false sets it to 0.
        int actionBarHeight = show ? getActionBarHeight() : 0;
        ConstraintLayout container = findViewById(R.id.base_container);
        if (container != null)
        {
            ViewGroup.LayoutParams params = container.getLayoutParams();
            // Only margin-capable layout params can take a top margin; with any other kind the
            // layout is left unchanged.
            if (params instanceof ViewGroup.MarginLayoutParams)
            {
                ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) params;
                mlp.topMargin = actionBarHeight;
                container.setLayoutParams(mlp);
            }
        }
    }


    /**
     * Ad related functions
     */
    public void hideAdView()
    {
        // When AdManager has ads switched off, nothing is posted and the container is left as it
        // is.
        if (AdManager.areAdsEnabled(this))
        {
            mHandler.post(this::hideAdContainer);
        }
    }


    /**
     * Overridable hook; a subclass returns false to keep ads off its screen, and both setupAds and
     * toggleAdView respect it.
     */
    public boolean adsEnabled()
    {
        return true;
    }


    public void setupAds()
    {
        boolean showPortraitAd;
        boolean showLandscapeAd;
        // Ads need all three conditions: the screen allows them, fullscreen is off and AdManager
        // has them enabled.
        boolean enableAds = adsEnabled() && !mIsFullscreen && AdManager.areAdsEnabled(this);
        boolean isLandscapeTablet = isLandscapeTablet();
        RelativeLayout landscapeLayout = findViewById(R.id.adViewLayoutLand);
        RelativeLayout portraitLayout = findViewById(R.id.adViewLayout);

        // Determine which ad view should be enabled
        showPortraitAd = enableAds && !isLandscapeTablet;
        showLandscapeAd = enableAds && isLandscapeTablet;

        // At most one side becomes VISIBLE: a landscape tablet gets the landscape layout and every
        // other case the portrait one. Both are GONE when ads are off.
        if (portraitLayout != null)
        {
            portraitLayout.setVisibility(showPortraitAd ? View.VISIBLE : View.GONE);
            if (showPortraitAd && !mPortraitAdInitialized)
            {
                initAdView(portraitLayout, R.id.adViewLayout);
                mPortraitAdInitialized = true;
                // Clearing the other flag means that after a rotation to landscape and back, the
                // portrait ad is initialized again rather than assumed to be live.
                mLandscapeAdInitialized = false;
            }
        }
        if (landscapeLayout != null)
        {
            // if landscape ad is shown, portrait adview is hidden
            landscapeLayout.setVisibility(showLandscapeAd ? View.VISIBLE : View.GONE);
            if (showLandscapeAd && !mLandscapeAdInitialized)
            {
                initAdView(landscapeLayout, R.id.adViewLayoutLand);
                mLandscapeAdInitialized = true;
                mPortraitAdInitialized = false;
            }
        }
    }


    /**
     * Context panel related functions
     */
    public void setupObsPanel()
    {
        // The panel appears only on a landscape tablet outside fullscreen; on phones or in
        // portrait it is GONE.
        boolean showObsPanel = isLandscapeTablet() && !mIsFullscreen;
        View obsPanelContainer = findViewById(R.id.obsPanelContainer);
        if (obsPanelContainer != null)
        {
            obsPanelContainer.setVisibility(showObsPanel ? View.VISIBLE : View.GONE);
        }

        // Initialization happens once per activity; later calls only toggle visibility.
        if (showObsPanel && !mObsPanelInitialized)
        {
            initObsPanel(false);
            mObsPanelInitialized = true;
        }
    }


    public void unhideAdView()
    {
        if (AdManager.areAdsEnabled(this))
        {
            mHandler.post(this::showAdView);
        }
    }


    /**
     * Stores the fullscreen state and, on the main thread, sets up the ads and the obs panel
     * again if they were already initialized.
     *
     * @param enable bool whether fullscreen should be on or off.
     */
    public void enableFullscreen(boolean enable)
    {
        mIsFullscreen = enable;
        mHandler.post(new Runnable()
        {
            @Override
            public void run()
            {
                // Only parts already set up are laid out again, so toggling fullscreen never
                // creates the ads or the panel for the first time.
                if (mPortraitAdInitialized || mLandscapeAdInitialized)
                {
                    setupAds();
                }
                if (mObsPanelInitialized)
                {
                    setupObsPanel();
                }
            }
        });
    }


    /**
     * Switches to landscape and hides the system UI when fullscreen is true,
     * otherwise switches to portrait and shows the system UI again.
     *
     * @param fullscreen bool whether fullscreen should be on or off.
     */
    public void expandVideo(boolean fullscreen)
    {
        LogImpl.getLog().d(TAG + "expandVideo fullScreen " + fullscreen);
        // Orientation changes at once, while the system bars change on a later main-thread pass.
        setRequestedOrientation(!fullscreen ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        mHandler.post(() -> setSystemUiFullscreen(fullscreen));
    }


    private void setSystemUiFullscreen(boolean expand)
    {
        try
        {
            Window window = getWindow();
            View decor = window.getDecorView();

            if (expand)
            {
                // Sticky immersive mode lets a swipe bring the bars back briefly without leaving
                // fullscreen.
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            else
            {
                // SYSTEM_UI_FLAG_VISIBLE clears the flags set above, bringing the status and
                // navigation bars back.
                decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            }
        }
        catch (Exception e)
        {
            // A failure is only logged, so the posted task never throws.
            LogImpl.getLog().d(TAG + "expandVideo Exception " + e.getMessage());
        }
    }


    public boolean isLandscapeTablet()
    {
        return DeviceInfo.isTablet(getApplicationContext()) && DeviceInfo.isLandscape(getApplicationContext());
    }


    public View getAdViewContainer()
    {
        int resId = isLandscapeTablet() ? R.id.adViewLayoutLand : R.id.adViewLayout;
        View view = findViewById(resId);

        // Falls back to the portrait container when the landscape one is missing from the current
        // layout, so a landscape tablet without it still has an ad container to control.
        return view != null ? view : findViewById(R.id.adViewLayout);
    }


    private void showAdView()
    {
        if (mIsActivityShowing)
        {
            View adViewContainer = getAdViewContainer();
            if (adViewContainer != null)
            {
                adViewContainer.setVisibility(View.VISIBLE);
            }
        }
    }


    private void hideAdContainer()
    {
        if (mIsActivityShowing)
        {
            View adViewContainer = getAdViewContainer();
            if (adViewContainer != null)
            {
                adViewContainer.setVisibility(View.GONE);
            }
        }
    }


    @Override
    public void toggleAdView(boolean visible)
    {
        // A request to show becomes a hide when this screen disables ads.
        visible = visible && adsEnabled();
        AdManager.setViewVisible(getAdViewContainer(), visible);
    }


    /**
     * React related functions
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super, so the React side also receives the result.
        mDelegate.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Set FM location as necessary
        if (getIntent() != null)
        {
            // Either extra may be absent; each one is applied only when present.
            Location fmLoc = getIntent().getParcelableExtra("fmLocation");
            if (fmLoc != null)
            {
                setFMLocation(fmLoc);
            }

            Location currentLocation = getIntent().getParcelableExtra("currentLocation");
            if (currentLocation != null)
            {
                setCurrentLocation(currentLocation);
            }
        }

        lastVisibleTime = System.currentTimeMillis();
        // The delegate comes from the overridable getReactDelegate, so a subclass chooses the main
        // component through getMainComponentName before this runs.
        mDelegate = getReactDelegate();
        mDelegate.onCreate();
        mHandler = new Handler(Looper.getMainLooper());
    }


    @Override
    public void onDestroy()
    {
        mDelegate.onDestroy();
        super.onDestroy();
    }


    @Override
    public void onResume()
    {
        super.onResume();

        // Refreshing the time here means the 15-minute check in onStart measures time since the
        // last resume.
        lastVisibleTime = System.currentTimeMillis();
        maybeSendPageViewEvent();
    }


    @Override
    public void onStart()
    {
        super.onStart();
        LogImpl.getLog().d(TAG + "BaseReactActivity onStart " );
        // More than 15 minutes since the activity was last visible: update the React launch options
        if ((System.currentTimeMillis() - lastVisibleTime) > 15 * 60 * 1000L)
        {
            // Example: if the activity was last resumed 20 minutes ago, the gap is 1,200,000 ms,
            // above the 900,000 ms limit, so the options are updated. After 10 minutes nothing
            // happens.
            LogImpl.getLog().d(TAG + "BaseReactActivity time to reload rn app " );
            try
            {
                // A failure while updating is logged, and the activity carries on with the old
                // options.
                if (mDelegate != null)
                {
                    mDelegate.updateLaunchOptions();
                }
            }
            catch (Exception e)
            {
                LogImpl.getLog().d(TAG + "BaseReactActivity onStart Exception " + e.getMessage());
            }
        }
    }


    public String getMainComponentName()
    {
        // Null by default; a subclass that hosts a React screen returns its component name here.
        return null;
    }


    public ReactDelegate getReactDelegate ()
    {
        // Each call creates a new delegate, so onCreate keeps the one it gets in mDelegate.
        return new ReactDelegate(this, getMainComponentName());
    }


    public <T extends NativeModule> T getNativeModule (Class<T> moduleClass)
    {
        // Looks the module up in the application's current React context, so it depends on that
        // context already existing.
        return ((ReactApplication) getApplication()).getReactNativeHost().getReactInstanceManager()
                .getCurrentReactContext().getNativeModule(moduleClass);
    }


    public abstract String getPageViewName ();


    public void maybeSendPageViewEvent()
    {
        // Example: with a delay of 60,000 ms and the last event sent 30 seconds ago, nothing is
        // sent. Once more than 60 seconds have passed, the event goes out and the timestamp
        // resets.
        if ((System.currentTimeMillis() - lastPageCountEventTimeStamp) > pageCountDelayValue)
        {
            ((SpriteApplication) getApplication()).setPageActivity(this);
            DataManager.getManager().getEventDispatcher().sendEventWithOptions(EventType.PAGE_COUNT_EVENT, getPageViewName(), false, true);
            lastPageCountEventTimeStamp = System.currentTimeMillis();
        }
    }


    /**
     * Empty overrides: on React screens these base-activity hooks do nothing.
     */
    @Override
    public void setProgressBar(boolean show){}


    @Override
    public void setUpActionBar(){}


    @Override
    public void updateChildActivityName(){}


    @Override
    public void on_Home_Icon_Clicked(){}
}
