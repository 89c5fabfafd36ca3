package com.aws.android.rnc;

import android.content.Context;

import com.facebook.react.ReactApplication;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.modules.core.DeviceEventManagerModule;

/**
 * Sends events to JavaScript through the application's current React context; without one the
 * event is dropped.
 */
public class RNEventEmitter
{
    private final Context context;

    private RNEventEmitter( Context context )
    {
        this.context = context.getApplicationContext();
    }

    public static RNEventEmitter getInstance( Context context )
    {
        return new RNEventEmitter( context );
    }

    public void sendEvent( String eventName, Object params )
    {
        if( !( context instanceof ReactApplication ) )
        {
            return;
        }
        ReactContext reactContext = ( (ReactApplication) context ).getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
        if( reactContext != null && reactContext.hasActiveCatalystInstance() )
        {
            reactContext.getJSModule( DeviceEventManagerModule.RCTDeviceEventEmitter.class ).emit( eventName, params );
        }
    }
}
