/*
 * Lets React Native JavaScript drive the screen's native host Activity, which must implement
 * RNDetailInterface. Each @ReactMethod logs a debug line and fetches the current Activity. It
 * casts and delegates only when that Activity is non-null and implements RNDetailInterface;
 * otherwise the call does nothing and reports nothing back. The module keeps no state of its own,
 * so any call order matters only to the Activity that receives the calls.
 */
package com.aws.android.rnc;

import android.app.Activity;

import com.aws.android.lib.device.LogImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class RNDetailViewController extends ReactContextBaseJavaModule
{
    /**
     * The tag is joined to the method name with no separator, so a log line reads like
     * "RNDetailViewControllerchangeTitle".
     */
    private static final String TAG = "RNDetailViewController";
    /**
     * JavaScript finds this module under the name getName returns, so renaming this constant
     * breaks every JS caller.
     */
    private static final String VIEW_CONTROLLER_NAME = "WBRNDetailViewController";

    public RNDetailViewController( ReactApplicationContext reactContext )
    {
        super( reactContext );
    }

    @Override
    public String getName()
    {
        return VIEW_CONTROLLER_NAME;
    }

    /**
     * The title is passed on unchanged, null included.
     */
    @ReactMethod
    public void changeTitle( String title )
    {
        LogImpl.getLog().debug( TAG + "changeTitle" );
        // There may be no current Activity, for example while none is attached to the React
        // context; the guard below turns the call into a no-op then.
        Activity activity = this.getCurrentActivity();
        if( activity != null && activity instanceof  RNDetailInterface )
        {
            RNDetailInterface detailInterface = (RNDetailInterface)activity;
            detailInterface.changeTitle( title );
        }
    }

    @ReactMethod
    public void checkForLocationPermission()
    {
        LogImpl.getLog().debug( TAG + "checkForLocationPermission" );
        Activity activity = this.getCurrentActivity();
        if( activity != null && activity instanceof  RNDetailInterface )
        {
            RNDetailInterface detailInterface = (RNDetailInterface)activity;
            detailInterface.checkForLocationPermission();
        }
    }

    @ReactMethod
    public void checkForMotionFitnessPermission()
    {
        LogImpl.getLog().debug( TAG + "checkForMotionFitnessPermission" );
        Activity activity = this.getCurrentActivity();
        if( activity != null && activity instanceof  RNDetailInterface )
        {
            RNDetailInterface detailInterface = (RNDetailInterface)activity;
            detailInterface.checkForMotionFitnessPermission();
        }
    }

    /**
     * A true flag hides the location bar and false shows it again. Either way refreshAd follows,
     * so every toggle also triggers an ad refresh.
     */
    @ReactMethod
    public void enableFullScreen(boolean fullyEnabled)
    {
        // The isDebugEnabled check skips building the log string when debug logging is off, unlike
        // the methods that log unconditionally.
        if( LogImpl.getLog().isDebugEnabled() )
        {
            LogImpl.getLog().debug(TAG + "enableFullScreen called");
        }
        Activity activity = this.getCurrentActivity();
        if( activity != null && activity instanceof  RNDetailInterface )
        {
            RNDetailInterface detailInterface = (RNDetailInterface)activity;
           if( fullyEnabled )
            {
                detailInterface.hideLocationBar();
            }
            else
            {

                detailInterface.unhideLocationBar();
            }
            detailInterface.refreshAd();
        }
    }

    /**
     * Forwards the expand flag as is; what expanding means is left to the Activity.
     */
    @ReactMethod
    public void expandVideo( boolean expand )
    {
        LogImpl.getLog().debug( TAG + "expandVideo" );
        Activity activity = this.getCurrentActivity();
        if( activity != null && activity instanceof  RNDetailInterface )
        {
            RNDetailInterface detailInterface = (RNDetailInterface)activity;
            detailInterface.expandVideo( expand );
        }
    }

    /**
     * This is paired with unhideAdView; the module does not track whether the ad is currently
     * hidden, so repeated calls just reach the Activity again.
     */
    @ReactMethod
    public void hideAdView()
    {
        if( LogImpl.getLog().isDebugEnabled() )
        {
            LogImpl.getLog().debug(TAG + "hideAdView called");
        }
        Activity activity = this.getCurrentActivity();
        if( activity != null && activity instanceof  RNDetailInterface )
        {
            RNDetailInterface detailInterface = (RNDetailInterface)activity;
            detailInterface.hideAdView();
        }
    }

    /**
     * This is the same hide that enableFullScreen(true) performs, but without the following ad
     * refresh.
     */
    @ReactMethod
    public void hideLocationBar()
    {
        if( LogImpl.getLog().isDebugEnabled() )
        {
            LogImpl.getLog().debug(TAG + "hideLocationBar called");
        }
        Activity activity = this.getCurrentActivity();
        if( activity != null && activity instanceof  RNDetailInterface )
        {
            RNDetailInterface detailInterface = (RNDetailInterface)activity;
            detailInterface.hideLocationBar();
        }
    }

    /**
     * The tab string is logged and forwarded without validation.
     */
    @ReactMethod
    public void onTabChanged( String tab )
    {
        LogImpl.getLog().debug( TAG + "onTabChanged " + tab );
        Activity activity = this.getCurrentActivity();
        if( activity != null && activity instanceof  RNDetailInterface )
        {
            RNDetailInterface detailInterface = (RNDetailInterface)activity;
            detailInterface.onTabChanged( tab );
        }
    }

    /**
     * This is the same refresh that enableFullScreen performs after toggling the location bar.
     */
    @ReactMethod
    public void refreshAd()
    {
        if( LogImpl.getLog().isDebugEnabled() )
        {
            LogImpl.getLog().debug(TAG + "refreshAd called");
        }
        Activity activity = this.getCurrentActivity();
        if( activity != null && activity instanceof  RNDetailInterface )
        {
            RNDetailInterface detailInterface = (RNDetailInterface)activity;
            detailInterface.refreshAd();
        }
    }

    /**
     * checkForLocationPermission is the query-only counterpart; this call asks the Activity to
     * request the permission.
     */
    @ReactMethod
    public void requestLocationPermission()
    {
        LogImpl.getLog().debug( TAG + "requestLocationPermission" );
        Activity activity = this.getCurrentActivity();
        if( activity != null && activity instanceof  RNDetailInterface )
        {
            RNDetailInterface detailInterface = (RNDetailInterface)activity;
            detailInterface.requestLocationPermission();
        }
    }

    /**
     * The boolean parameter is forwarded unchanged to the Activity's
     * requestMotionFitnessPermission.
     */
    @ReactMethod
    public void requestMotionFitnessPermission( boolean expand )
    {
        LogImpl.getLog().debug( TAG + "requestMotionFitnessPermission" );
        Activity activity = this.getCurrentActivity();
        if( activity != null && activity instanceof  RNDetailInterface )
        {
            RNDetailInterface detailInterface = (RNDetailInterface)activity;
            detailInterface.requestMotionFitnessPermission( expand );
        }
    }

    /**
     * This reverses hideAdView.
     */
    @ReactMethod
    public void unhideAdView()
    {
        if( LogImpl.getLog().isDebugEnabled() )
        {
            LogImpl.getLog().debug(TAG + "unhideAdView called");
        }
        Activity activity = this.getCurrentActivity();
        if( activity != null && activity instanceof  RNDetailInterface )
        {
            RNDetailInterface detailInterface = (RNDetailInterface)activity;
            detailInterface.unhideAdView();
        }
    }

    /**
     * This reverses hideLocationBar, without the ad refresh that enableFullScreen(false) adds.
     */
    @ReactMethod
    public void unhideLocationBar()
    {
        if( LogImpl.getLog().isDebugEnabled() )
        {
            LogImpl.getLog().debug(TAG + "unhideLocationBar called");
        }
        Activity activity = this.getCurrentActivity();
        if( activity != null && activity instanceof  RNDetailInterface )
        {
            RNDetailInterface detailInterface = (RNDetailInterface)activity;
            detailInterface.unhideLocationBar();
        }
    }
}
