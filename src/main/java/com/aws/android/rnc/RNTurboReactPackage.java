package com.aws.android.rnc;

import com.aws.android.about.AboutReactPackage;
import com.aws.android.aqi.AirQualityReactPackage;
import com.aws.android.arity.RNArityReactPackage;
import com.aws.android.clog.RNClientLoggingModule;
import com.aws.android.coldandflu.ColdFluReactPackage;
import com.aws.android.featuredvideo.FeaturedVideoReactPackage;
import com.aws.android.fire.FireReactPackage;
import com.aws.android.hurricane.HurricaneReactPackage;
import com.aws.android.mapbox.RNMapboxConfigModule;
import com.aws.android.notificationcenter.RNNotificationCenterModule;
import com.aws.android.permission.RNPermissionsModule;
import com.aws.android.pollen.PollenReactPackage;
import com.aws.android.preferences.RNUserPreferenceModule;
import com.aws.android.sort.RNSortModule;
import com.aws.android.trafficCams.TrafficCamsReactPackage;
import com.aws.android.weatherCams.WeatherCamsReactPackage;
import com.aws.android.wewd.WeekendWeekdayReactPackage;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's own React Native modules, in the one package that the application lists: the detail
 * screens' packages and the modules that no other package registers.
 */
public class RNTurboReactPackage implements ReactPackage
{
    private final List<ReactPackage> packages = Arrays.asList(
            new RNDetailReactPackage(), new AirQualityReactPackage(), new ColdFluReactPackage(),
            new FireReactPackage(), new HurricaneReactPackage(), new PollenReactPackage(),
            new TrafficCamsReactPackage(), new WeatherCamsReactPackage(), new WeekendWeekdayReactPackage(),
            new FeaturedVideoReactPackage(), new AboutReactPackage(), new RNArityReactPackage() );

    @Override
    public List<NativeModule> createNativeModules( ReactApplicationContext reactContext )
    {
        // One module a name, as JavaScript finds modules by name: a module that two of the
        // packages create (SpotlightTrafficCamsViewController) is taken once.
        List<NativeModule> modules = new ArrayList<>();
        Set<String> names = new HashSet<>();
        for( ReactPackage reactPackage : packages )
        {
            for( NativeModule module : reactPackage.createNativeModules( reactContext ) )
            {
                if( names.add( module.getName() ) )
                {
                    modules.add( module );
                }
            }
        }
        modules.add( new RNNavigationModule( reactContext ) );
        modules.add( new RNSortModule( reactContext ) );
        modules.add( new RNNotificationCenterModule( reactContext ) );
        modules.add( new RNMapboxConfigModule( reactContext ) );
        modules.add( new RNClientLoggingModule( reactContext ) );
        modules.add( new RNPermissionsModule( reactContext ) );
        modules.add( new RNUserPreferenceModule( reactContext ) );
        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers( ReactApplicationContext reactContext )
    {
        List<ViewManager> viewManagers = new ArrayList<>();
        for( ReactPackage reactPackage : packages )
        {
            viewManagers.addAll( reactPackage.createViewManagers( reactContext ) );
        }
        return viewManagers;
    }
}
