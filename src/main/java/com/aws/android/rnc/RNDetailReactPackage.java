/*
 * Registers three native modules with React Native so JavaScript can call them: the detail view
 * controller and the spotlight commuter and traffic-cams controllers. The package supplies no
 * custom views.
 */
package com.aws.android.rnc;

import com.aws.android.commuter.SpotlightCommuterViewController;
import com.aws.android.trafficCams.SpotlightTrafficCamsViewController;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class RNDetailReactPackage implements ReactPackage
{

    @Override
    public List<NativeModule> createNativeModules( ReactApplicationContext reactContext )
    {
        // Each call builds new module instances bound to the given context.
        return Arrays.asList(new NativeModule[]{
                new RNDetailViewController( reactContext ),
                new SpotlightCommuterViewController( reactContext ),
                new SpotlightTrafficCamsViewController( reactContext )
        });
    }

    @Override
    public List<ViewManager> createViewManagers( ReactApplicationContext reactContext )
    {
        // Returns an empty list because this package adds only modules, not native UI components.
        return Collections.emptyList();
    }
}
