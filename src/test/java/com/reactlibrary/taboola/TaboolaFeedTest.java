package com.reactlibrary.taboola;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.pm.ProviderInfo;

import com.cyratra.android.Taboola;
import com.cyratra.android.TaboolaContextProvider;
import com.facebook.react.bridge.JavaOnlyArray;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ThemedReactContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The React Native Taboola feed: fetched on the JS command, its outcome sent to JS in order. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaboolaFeedTest {

    @Test
    public void fetchCommandSendsStartRequestedThenFailAndEndToJs() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ReactApplicationContext appContext = new ReactApplicationContext(activity.getApplicationContext());
        List<Object[]> jsEvents = new ArrayList<>();
        appContext.addJSCallListener((module, method, args) -> jsEvents.add(args));
        RNTaboolaPackage rnPackage = new RNTaboolaPackage();
        RNTaboolaModule module = (RNTaboolaModule) rnPackage.createNativeModules(appContext).get(0);
        module.init("publisher-x");
        RNTaboolaViewManager manager = (RNTaboolaViewManager) rnPackage.createViewManagers(appContext).get(0);

        RNTaboolaView view = manager.createViewInstance(new ThemedReactContext(appContext, activity));
        manager.setPlacement(view, "Below Now");
        manager.receiveCommand(view, manager.getCommandsMap().get("fetchContent"), JavaOnlyArray.from(Arrays.asList("0.72.4")));
        ShadowLooper.idleMainLooper();

        List<String> names = new ArrayList<>();
        for (Object[] args : jsEvents) {
            names.add((String) args[1]);
            assertEquals("Below Now", ((ReadableMap) args[2]).getString("placementName"));
        }
        assertEquals(Arrays.asList("onStart", "onRequested", "onDidFailToLoad", "onEnd"), names);
        assertEquals("0.72.4", view.getExtraProperties().get("RNVersion"));
    }

    @Test
    public void contextProviderStartsTheSdkAndRefusesTheLibraryAuthority() {
        Robolectric.setupContentProvider(TaboolaContextProvider.class, "com.aws.android.TaboolaContextProvider");
        assertTrue(Taboola.isInitialized());

        ProviderInfo info = new ProviderInfo();
        info.authority = "com.cyratra.android.TaboolaContextProvider";
        assertThrows(IllegalStateException.class,
                () -> new TaboolaContextProvider().attachInfo(Robolectric.buildActivity(Activity.class).get(), info));
    }
}
