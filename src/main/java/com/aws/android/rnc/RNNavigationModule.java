package com.aws.android.rnc;

import android.app.Activity;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Bridge module of the home screen's React content: sends navigation events to JavaScript and
 * forwards its calls to the current activity when it implements RNNavigationInterface.
 */
public class RNNavigationModule extends ReactContextBaseJavaModule
{
    public static final String NAME = "WBRNNavigationModule";

    public RNNavigationModule( ReactApplicationContext reactContext )
    {
        super( reactContext );
    }

    /**
     * The module registered in the given context, or a new one bound to it.
     */
    public static RNNavigationModule newInstance( ReactApplicationContext reactContext )
    {
        RNNavigationModule module = reactContext.getNativeModule( RNNavigationModule.class );
        return module != null ? module : new RNNavigationModule( reactContext );
    }

    @Override
    public String getName()
    {
        return NAME;
    }

    public void emit( String eventName, Object data )
    {
        getReactApplicationContext().getJSModule( DeviceEventManagerModule.RCTDeviceEventEmitter.class ).emit( eventName, data );
    }

    private RNNavigationInterface getNavigationInterface()
    {
        Activity activity = getCurrentActivity();
        return activity instanceof RNNavigationInterface ? (RNNavigationInterface) activity : null;
    }

    @ReactMethod
    public void navigate( String cardName, ReadableMap extras )
    {
        RNNavigationInterface navigation = getNavigationInterface();
        if( navigation != null )
        {
            navigation.navigate( cardName, extras );
        }
    }

    @ReactMethod
    public void refreshBanner( int tabIndex )
    {
        RNNavigationInterface navigation = getNavigationInterface();
        if( navigation != null )
        {
            navigation.refreshBanner( tabIndex );
        }
    }

    @ReactMethod
    public void refreshScrollHeight( double scrollHeight )
    {
        RNNavigationInterface navigation = getNavigationInterface();
        if( navigation != null )
        {
            navigation.refreshScrollHeight( scrollHeight );
        }
    }

    @ReactMethod
    public void setMapLayerId( String layerId )
    {
        RNNavigationInterface navigation = getNavigationInterface();
        if( navigation != null )
        {
            navigation.setMapLayerId( layerId );
        }
    }

    @ReactMethod
    public void onTaboolaResponse( String placementId )
    {
        RNNavigationInterface navigation = getNavigationInterface();
        if( navigation != null )
        {
            navigation.onTaboolaResponse( placementId );
        }
    }

    @ReactMethod
    public void onWidgetEdit( int widgetsCount )
    {
        RNNavigationInterface navigation = getNavigationInterface();
        if( navigation != null )
        {
            navigation.onWidgetEdit( widgetsCount );
        }
    }
}
