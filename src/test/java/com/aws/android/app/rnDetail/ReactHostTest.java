package com.aws.android.app.rnDetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.aws.android.app.SpriteApplication;
import com.aws.android.app.ui.HomeActivity;
import com.aws.android.elite.R;
import com.aws.android.lib.application.DataManager;
import com.aws.android.lib.manager.prefs.PreferencesManager;
import com.aws.android.lib.request.weather.WeatherRequestsTest;
import com.aws.android.rnc.RNDetailViewController;
import com.aws.android.rnc.RNNavigationModule;
import com.aws.android.screens.ScreenTestSupport;
import com.facebook.react.ReactInstanceManager;
import com.facebook.react.ReactPackage;
import com.facebook.react.ReactRootView;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;

import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import localserver.WeatherDataServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.objectweb.asm.ClassReader;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The application's React Native host: its packages create each of the app's native modules once,
 * and a detail screen that the home screen's JavaScript opens starts with launch options built from
 * the chosen place and the user's units.
 */
@RunWith(RobolectricTestRunner.class)
public class ReactHostTest {

    @Before
    public void setUp() throws Exception {
        DataManager.getInstance().getRequestManager().setCommand(WeatherRequestsTest.configOf(WeatherDataServer.start(0)));
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
        DataManager.getInstance().getRequestManager().setCommand(null);
        WeatherDataServer.stop();
    }

    @Test
    public void hostCreatesEachOfTheAppsModulesOnceUnderItsOwnName() throws Exception {
        SpriteApplication app = (SpriteApplication) RuntimeEnvironment.getApplication();
        ReactInstanceManager manager = app.getReactNativeHost().getReactInstanceManager();
        ReactApplicationContext context = new ReactApplicationContext(app);
        Map<String, String> byName = new HashMap<>();
        for (ReactPackage reactPackage : manager.getPackages()) {
            for (NativeModule module : reactPackage.createNativeModules(context)) {
                String before = byName.put(module.getName(), module.getClass().getName());
                assertNull("two modules under " + module.getName() + ": " + before + ", " + module.getClass().getName(), before);
            }
        }
        // the names that the app's module classes answer to (a class kept twice answers to one name)
        Set<String> missing = new TreeSet<>();
        for (String moduleClass : appModuleClasses()) {
            NativeModule module = (NativeModule) Class.forName(moduleClass)
                    .getConstructor(ReactApplicationContext.class).newInstance(context);
            if (!byName.containsKey(module.getName())) {
                missing.add(module.getName() + " (" + moduleClass + ")");
            }
        }
        assertTrue("modules that no package of the host creates: " + missing, missing.isEmpty());
    }

    @Test
    public void detailScreenOpenedFromHomeStartsWithThePlaceAndUnits() {
        ScreenTestSupport.returningUser();
        PreferencesManager prefs = PreferencesManager.getInstance();
        SpriteApplication app = (SpriteApplication) RuntimeEnvironment.getApplication();
        prefs.setTemperatureUnit(app.getString(R.string.temperature_unit_celsius));
        prefs.setWindUnit(app.getString(R.string.wind_units_kph));

        Intent detail;
        try (ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            // the home screen's JavaScript asks for the hurricane card
            ReactContext react = app.getReactNativeHost().getReactInstanceManager().getCurrentReactContext();
            assertNotNull("the home screen started no React application", react);
            ((RNNavigationModule) react.getNativeModule(RNNavigationModule.NAME)).navigate("hurricaneView", null);
            shadowOf(Looper.getMainLooper()).idle();
            detail = shadowOf(home.get()).getNextStartedActivity();
        }
        assertEquals(RNDetailActivity.class.getName(), detail.getComponent().getClassName());

        try (ActivityController<RNDetailActivity> c = Robolectric.buildActivity(RNDetailActivity.class, detail).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            ReactRootView root = c.get().findViewById(R.id.reactRootView);
            assertEquals("RNDetailsApp", root.getJSModuleName());
            assertEquals(app.getReactNativeHost().getReactInstanceManager(), root.getReactInstanceManager());
            Bundle options = root.getAppProperties();
            assertEquals("hurricaneView", options.getString("rnDetailCardName"));
            assertEquals("Germantown, MD", options.getString("locationTitle"));
            assertEquals(39.17, options.getDouble("latitude"), 1e-6);
            Bundle units = options.getBundle("unitParameters");
            assertEquals(2, units.getInt("temperatureUnit"));
            assertEquals(2, units.getInt("windUnit"));

            // the screen's JavaScript names the storm and goes full screen
            RNDetailViewController controller = (RNDetailViewController) root.getReactInstanceManager()
                    .getCurrentReactContext().getNativeModule("WBRNDetailViewController");
            controller.changeTitle("Hurricane Ida");
            controller.enableFullScreen(true);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("Hurricane Ida", c.get().mLocationNameTextView.getText().toString());
            assertFalse(c.get().getSupportActionBar().isShowing());
        }
    }

    /** The concrete native module classes of the app's own packages that the build compiled. */
    private static Set<String> appModuleClasses() throws IOException {
        Path classes = Paths.get("target/classes");
        Map<String, String> superOf = new HashMap<>();
        Set<String> concrete = new HashSet<>();
        try (Stream<Path> files = Files.walk(classes.resolve("com/aws/android"))) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                try (InputStream in = Files.newInputStream(file)) {
                    ClassReader reader = new ClassReader(in);
                    superOf.put(reader.getClassName(), reader.getSuperName());
                    if ((reader.getAccess() & (org.objectweb.asm.Opcodes.ACC_ABSTRACT | org.objectweb.asm.Opcodes.ACC_INTERFACE)) == 0) {
                        concrete.add(reader.getClassName());
                    }
                }
            }
        }
        Set<String> modules = new TreeSet<>();
        for (String name : concrete) {
            for (String s = superOf.get(name); s != null; s = superOf.get(s)) {
                if (s.equals("com/facebook/react/bridge/ReactContextBaseJavaModule") || s.equals("com/facebook/react/bridge/BaseJavaModule")) {
                    modules.add(name.replace('/', '.'));
                    break;
                }
            }
        }
        return modules;
    }
}
