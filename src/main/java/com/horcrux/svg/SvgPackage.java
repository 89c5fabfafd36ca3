/*
 * Registers one native module and nineteen view managers for SVG rendering with React Native,
 * building each object through its own static factory method. Each factory writes a debug log
 * line, asks DexBridge whether the "com.facebook.react" SDK is enabled, and then either returns
 * null or constructs the object between a StartTimeStats startMeasure and stopMeasure pair. React
 * calls createNativeModules and createViewManagers, which only gather factory results into lists.
 * The class has no fields, so nothing is shared between calls and every call builds fresh
 * instances.
 */
package com.horcrux.svg;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Holds no state: each call to createViewManagers or createNativeModules runs the factories again
 * and returns new objects, never cached ones.
 */
public class SvgPackage implements ReactPackage {

    // Instrumented constructors: each returns null when the React SDK is disabled and times the construction otherwise.
    public static RenderableViewManager.CircleViewManager safedk_RenderableViewManager$CircleViewManager_init_8acdbcd7491c18fefc51791a08d28ea1() {
        // The log call comes before the enabled check, so every call writes a debug line,
        // including calls that go on to return null.
        Logger.d("ReactNative|SafeDK: Call> Lcom/horcrux/svg/RenderableViewManager$CircleViewManager;-><init>()V");
        // When the SDK is disabled the method returns before StartTimeStats is touched, so no
        // startMeasure happens without its stopMeasure.
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return null;
        }
        // The same StartTimeStats reference is used for both the start and the stop call, so they
        // go to one object.
        StartTimeStats instance = StartTimeStats.getInstance();
        // startMeasure takes the SDK key, the same "com.facebook.react" string as the enabled
        // check, plus the constructor signature; stopMeasure below takes only that signature, and
        // the two signature strings are identical.
        instance.startMeasure("com.facebook.react",
                "Lcom/horcrux/svg/RenderableViewManager$CircleViewManager;-><init>()V");
        // Only the constructor runs between the two measure calls, so the measured span covers
        // building the manager and nothing else.
        RenderableViewManager.CircleViewManager manager = new RenderableViewManager.CircleViewManager();
        instance.stopMeasure("Lcom/horcrux/svg/RenderableViewManager$CircleViewManager;-><init>()V");
        return manager;
    }

    public static RenderableViewManager.ClipPathViewManager safedk_RenderableViewManager$ClipPathViewManager_init_36e28c08d7a6eccd04fe365e804fc114() {
        // The logged text is "Call>" followed by the same signature string used in the measure
        // calls below.
        Logger.d("ReactNative|SafeDK: Call> Lcom/horcrux/svg/RenderableViewManager$ClipPathViewManager;-><init>()V");
        // A null returned here is not replaced or filtered by createViewManagers, so it goes into
        // that list as a null element.
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.react",
                "Lcom/horcrux/svg/RenderableViewManager$ClipPathViewManager;-><init>()V");
        // Nothing is passed to this constructor; the manager gets no context from the factory.
        RenderableViewManager.ClipPathViewManager manager = new RenderableViewManager.ClipPathViewManager();
        instance.stopMeasure("Lcom/horcrux/svg/RenderableViewManager$ClipPathViewManager;-><init>()V");
        return manager;
    }

    public static RenderableViewManager.DefsViewManager safedk_RenderableViewManager$DefsViewManager_init_1a6638febf2e373b442300f5627657ae() {
        // Each factory logs, checks, measures and constructs in this order; keep the order when
        // editing one so the managers stay consistent with each other.
        Logger.d("ReactNative|SafeDK: Call> Lcom/horcrux/svg/RenderableViewManager$DefsViewManager;-><init>()V");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.react",
                "Lcom/horcrux/svg/RenderableViewManager$DefsViewManager;-><init>()V");
        // If this constructor throws, the exception leaves the factory before stopMeasure runs and
        // before anything is returned.
        RenderableViewManager.DefsViewManager manager = new RenderableViewManager.DefsViewManager();
        instance.stopMeasure("Lcom/horcrux/svg/RenderableViewManager$DefsViewManager;-><init>()V");
        return manager;
    }

    public static RenderableViewManager.EllipseViewManager safedk_RenderableViewManager$EllipseViewManager_init_deec99608adc3efb1c79bae5d8a6d0c9() {
        // The log message, the start signature and the stop signature name the same type; a rename
        // must change all three strings together.
        Logger.d("ReactNative|SafeDK: Call> Lcom/horcrux/svg/RenderableViewManager$EllipseViewManager;-><init>()V");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.react",
                "Lcom/horcrux/svg/RenderableViewManager$EllipseViewManager;-><init>()V");
        // The object is built with new on each call; there is no reuse of an earlier instance.
        RenderableViewManager.EllipseViewManager manager = new RenderableViewManager.EllipseViewManager();
        instance.stopMeasure("Lcom/horcrux/svg/RenderableViewManager$EllipseViewManager;-><init>()V");
        return manager;
    }

    public static RenderableViewManager.GroupViewManager safedk_RenderableViewManager$GroupViewManager_init_b738549216a5b1c4179bd54c0154be4c() {
        // GroupViewManager is the first factory called by createViewManagers, so its log line
        // comes first on each registration pass.
        Logger.d("ReactNative|SafeDK: Call> Lcom/horcrux/svg/RenderableViewManager$GroupViewManager;-><init>()V");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.react",
                "Lcom/horcrux/svg/RenderableViewManager$GroupViewManager;-><init>()V");
        // The returned manager is the exact instance placed at index 0 of the list from
        // createViewManagers.
        RenderableViewManager.GroupViewManager manager = new RenderableViewManager.GroupViewManager();
        instance.stopMeasure("Lcom/horcrux/svg/RenderableViewManager$GroupViewManager;-><init>()V");
        return manager;
    }

    public static RenderableViewManager.ImageViewManager safedk_RenderableViewManager$ImageViewManager_init_563d3c7e07bc03ff149798ab21f52cf9() {
        // Same log, check and measure sequence as the other view manager factories, applied to
        // ImageViewManager.
        Logger.d("ReactNative|SafeDK: Call> Lcom/horcrux/svg/RenderableViewManager$ImageViewManager;-><init>()V");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.react",
                "Lcom/horcrux/svg/RenderableViewManager$ImageViewManager;-><init>()V");
        // ImageViewManager sits at index 9 in the createViewManagers list, after
        // TextPathViewManager and before ClipPathViewManager.
        RenderableViewManager.ImageViewManager manager = new RenderableViewManager.ImageViewManager();
        instance.stopMeasure("Lcom/horcrux/svg/RenderableViewManager$ImageViewManager;-><init>()V");
        return manager;
    }

    public static RenderableViewManager.LineViewManager safedk_RenderableViewManager$LineViewManager_init_ae694dacc91bd9636541107f59918df4() {
        Logger.d("ReactNative|SafeDK: Call> Lcom/horcrux/svg/RenderableViewManager$LineViewManager;-><init>()V");
        // With the SDK disabled this returns null without building a LineViewManager, so no
        // LineViewManager is constructed at all on that path.
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.react",
                "Lcom/horcrux/svg/RenderableViewManager$LineViewManager;-><init>()V");
        // Only construction is timed; registering the manager with React happens later, outside
        // this measurement.
        RenderableViewManager.LineViewManager manager = new RenderableViewManager.LineViewManager();
        instance.stopMeasure("Lcom/horcrux/svg/RenderableViewManager$LineViewManager;-><init>()V");
        return manager;
    }

    public static RenderableViewManager.LinearGradientManager safedk_RenderableViewManager$LinearGradientManager_init_11157ba552749dbb2b2c480ba67bb8b2() {
        Logger.d("ReactNative|SafeDK: Call> Lcom/horcrux/svg/RenderableViewManager$LinearGradientManager;-><init>()V");
        // The enabled check runs on every call, so the result can differ between two calls to
        // createViewManagers if isSDKEnabled changes its answer.
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.react",
                "Lcom/horcrux/svg/RenderableViewManager$LinearGradientManager;-><init>()V");
        // LinearGradientManager lands at index 14 of the view manager list.
        RenderableViewManager.LinearGradientManager manager = new RenderableViewManager.LinearGradientManager();
        instance.stopMeasure("Lcom/horcrux/svg/RenderableViewManager$LinearGradientManager;-><init>()V");
        return manager;
    }

    public static RenderableViewManager.MaskManager safedk_RenderableViewManager$MaskManager_init_99f324ec179984a4240ccaa65a5f3fc4() {
        Logger.d("ReactNative|SafeDK: Call> Lcom/horcrux/svg/RenderableViewManager$MaskManager;-><init>()V");
        // A false result here yields null for MaskManager, the eighteenth of the nineteen list
        // entries.
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        // This startMeasure call has the same arguments as the others, only on one line.
        instance.startMeasure("com.facebook.react", "Lcom/horcrux/svg/RenderableViewManager$MaskManager;-><init>()V");
        RenderableViewManager.MaskManager manager = new RenderableViewManager.MaskManager();
        instance.stopMeasure("Lcom/horcrux/svg/RenderableViewManager$MaskManager;-><init>()V");
        return manager;
    }

    public static RenderableViewManager.PathViewManager safedk_RenderableViewManager$PathViewManager_init_2bc58d2dc653552c4ad86e480077bbf0() {
        Logger.d("ReactNative|SafeDK: Call> Lcom/horcrux/svg/RenderableViewManager$PathViewManager;-><init>()V");
        // The returned value is typed as PathViewManager, not ViewManager; createViewManagers
        // widens it when building its list.
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.react",
                "Lcom/horcrux/svg/RenderableViewManager$PathViewManager;-><init>()V");
        // PathViewManager is second in the list, right after GroupViewManager.
        RenderableViewManager.PathViewManager manager = new RenderableViewManager.PathViewManager();
        instance.stopMeasure("Lcom/horcrux/svg/RenderableViewManager$PathViewManager;-><init>()V");
        return manager;
    }

    public static RenderableViewManager.PatternManager safedk_RenderableViewManager$PatternManager_init_50684ca57ab052fc8813d7d7357a0ca6() {
        Logger.d("ReactNative|SafeDK: Call> Lcom/horcrux/svg/RenderableViewManager$PatternManager;-><init>()V");
        // The same enabled key is checked for every factory, so all managers and the module are
        // enabled or disabled together.
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.react", "Lcom/horcrux/svg/RenderableViewManager$PatternManager;-><init>()V");
        RenderableViewManager.PatternManager manager = new RenderableViewManager.PatternManager();
        // stopMeasure is called only after the constructor returns normally.
        instance.stopMeasure("Lcom/horcrux/svg/RenderableViewManager$PatternManager;-><init>()V");
        return manager;
    }

    public static RenderableViewManager.RadialGradientManager safedk_RenderableViewManager$RadialGradientManager_init_061aed8507f248b1f8a678e480cefebc() {
        Logger.d("ReactNative|SafeDK: Call> Lcom/horcrux/svg/RenderableViewManager$RadialGradientManager;-><init>()V");
        // Disabled case example: createViewManagers still gets a value from this call, but that
        // value is null.
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.react",
                "Lcom/horcrux/svg/RenderableViewManager$RadialGradientManager;-><init>()V");
        // RadialGradientManager is placed at index 15, between LinearGradientManager and
        // PatternManager.
        RenderableViewManager.RadialGradientManager manager = new RenderableViewManager.RadialGradientManager();
        instance.stopMeasure("Lcom/horcrux/svg/RenderableViewManager$RadialGradientManager;-><init>()V");
        return manager;
    }

    public static RenderableViewManager.RectViewManager safedk_RenderableViewManager$RectViewManager_init_e208b7027cf962d3234be2b22e0c8469() {
        Logger.d("ReactNative|SafeDK: Call> Lcom/horcrux/svg/RenderableViewManager$RectViewManager;-><init>()V");
        // Each factory is public and static, so it can be called without a SvgPackage instance,
        // and it then follows the same null rule.
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.react",
                "Lcom/horcrux/svg/RenderableViewManager$RectViewManager;-><init>()V");
        // RectViewManager sits at index 5, after LineViewManager and before TextViewManager.
        RenderableViewManager.RectViewManager manager = new RenderableViewManager.RectViewManager();
        instance.stopMeasure("Lcom/horcrux/svg/RenderableViewManager$RectViewManager;-><init>()V");
        return manager;
    }

    public static RenderableViewManager.SymbolManager safedk_RenderableViewManager$SymbolManager_init_756b2837c13bdc5a70dc8ccb422de5fa() {
        Logger.d("ReactNative|SafeDK: Call> Lcom/horcrux/svg/RenderableViewManager$SymbolManager;-><init>()V");
        // On the disabled path no SymbolManager is built and no timing is recorded for it.
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.react", "Lcom/horcrux/svg/RenderableViewManager$SymbolManager;-><init>()V");
        RenderableViewManager.SymbolManager manager = new RenderableViewManager.SymbolManager();
        // Measurement stops right after construction, so the recorded span does not include the
        // return or the list building in the caller.
        instance.stopMeasure("Lcom/horcrux/svg/RenderableViewManager$SymbolManager;-><init>()V");
        return manager;
    }

    public static RenderableViewManager.TSpanViewManager safedk_RenderableViewManager$TSpanViewManager_init_e8ffcbc89e9364a22fc70dfd456bf3d4() {
        Logger.d("ReactNative|SafeDK: Call> Lcom/horcrux/svg/RenderableViewManager$TSpanViewManager;-><init>()V");
        // The text-related managers (TextViewManager, TSpanViewManager, TextPathViewManager) come
        // from separate factories, and each one checks the enabled state on its own.
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.react",
                "Lcom/horcrux/svg/RenderableViewManager$TSpanViewManager;-><init>()V");
        // TSpanViewManager is at index 7 of the list.
        RenderableViewManager.TSpanViewManager manager = new RenderableViewManager.TSpanViewManager();
        instance.stopMeasure("Lcom/horcrux/svg/RenderableViewManager$TSpanViewManager;-><init>()V");
        return manager;
    }

    public static RenderableViewManager.TextPathViewManager safedk_RenderableViewManager$TextPathViewManager_init_7c688b46f31ba7c30941edc7dd906fa0() {
        Logger.d("ReactNative|SafeDK: Call> Lcom/horcrux/svg/RenderableViewManager$TextPathViewManager;-><init>()V");
        // As in the other factories, the enabled check comes before any work on StartTimeStats.
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.react",
                "Lcom/horcrux/svg/RenderableViewManager$TextPathViewManager;-><init>()V");
        // TextPathViewManager is placed at index 8, right after TSpanViewManager.
        RenderableViewManager.TextPathViewManager manager = new RenderableViewManager.TextPathViewManager();
        instance.stopMeasure("Lcom/horcrux/svg/RenderableViewManager$TextPathViewManager;-><init>()V");
        return manager;
    }

    public static RenderableViewManager.TextViewManager safedk_RenderableViewManager$TextViewManager_init_a259270fab2c96346386defe4b5d19e8() {
        Logger.d("ReactNative|SafeDK: Call> Lcom/horcrux/svg/RenderableViewManager$TextViewManager;-><init>()V");
        // A null from this factory becomes index 6 of the list returned by createViewManagers.
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.react",
                "Lcom/horcrux/svg/RenderableViewManager$TextViewManager;-><init>()V");
        // Construction takes no arguments, the same as every view manager factory here.
        RenderableViewManager.TextViewManager manager = new RenderableViewManager.TextViewManager();
        instance.stopMeasure("Lcom/horcrux/svg/RenderableViewManager$TextViewManager;-><init>()V");
        return manager;
    }

    public static RenderableViewManager.UseViewManager safedk_RenderableViewManager$UseViewManager_init_fafbb62735c3e3b1813f785659f45d7f() {
        Logger.d("ReactNative|SafeDK: Call> Lcom/horcrux/svg/RenderableViewManager$UseViewManager;-><init>()V");
        // UseViewManager follows the same disabled-returns-null rule; it sits at index 12 of the
        // list.
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.react", "Lcom/horcrux/svg/RenderableViewManager$UseViewManager;-><init>()V");
        RenderableViewManager.UseViewManager manager = new RenderableViewManager.UseViewManager();
        // The signature passed to stopMeasure matches the one given to startMeasure in this
        // factory.
        instance.stopMeasure("Lcom/horcrux/svg/RenderableViewManager$UseViewManager;-><init>()V");
        return manager;
    }

    public static SvgViewManager safedk_SvgViewManager_init_90f3a94dfee0b821a25415a9691d47f7() {
        // SvgViewManager is a top-level class rather than a nested RenderableViewManager type, and
        // its factory follows the same sequence.
        Logger.d("ReactNative|SafeDK: Call> Lcom/horcrux/svg/SvgViewManager;-><init>()V");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.react", "Lcom/horcrux/svg/SvgViewManager;-><init>()V");
        // This is the last list entry (index 18), so it is constructed after all eighteen nested
        // managers on each call.
        SvgViewManager manager = new SvgViewManager();
        instance.stopMeasure("Lcom/horcrux/svg/SvgViewManager;-><init>()V");
        return manager;
    }

    /**
     * The only factory that takes an argument: the React application context is passed through to
     * the module constructor.
     */
    public static SvgViewModule safedk_SvgViewModule_init_2dbd51a038e9bcccf7832585caeffc8b(ReactApplicationContext context) {
        // The signature string here includes the parameter type descriptor, and it matches the
        // strings in both measure calls below.
        Logger.d("ReactNative|SafeDK: Call> Lcom/horcrux/svg/SvgViewModule;-><init>(Lcom/facebook/react/bridge/ReactApplicationContext;)V");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            // When disabled, the context is never used and the method returns null.
            return null;
        }
        StartTimeStats instance = StartTimeStats.getInstance();
        instance.startMeasure("com.facebook.react",
                "Lcom/horcrux/svg/SvgViewModule;-><init>(Lcom/facebook/react/bridge/ReactApplicationContext;)V");
        // The context is handed over as given; this method does not check it for null.
        SvgViewModule module = new SvgViewModule(context);
        instance.stopMeasure("Lcom/horcrux/svg/SvgViewModule;-><init>(Lcom/facebook/react/bridge/ReactApplicationContext;)V");
        return module;
    }

    /**
     * Returns an immutable empty list, so no JavaScript module classes are registered; adding to
     * the returned list throws UnsupportedOperationException.
     */
    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<NativeModule> createNativeModules(final ReactApplicationContext reactContext) {
        // Collections.singletonList gives an immutable list of exactly one element; if the SDK is
        // disabled, that one element is null.
        return Collections.<NativeModule>singletonList(
            safedk_SvgViewModule_init_2dbd51a038e9bcccf7832585caeffc8b(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Arrays.asList returns a fixed-size list in argument order, so registration order is
        // Group, Path, Circle, Ellipse, Line, Rect, Text, TSpan, TextPath, Image, ClipPath, Defs,
        // Use, Symbol, LinearGradient, RadialGradient, Pattern, Mask, then SvgViewManager. The
        // list always has nineteen entries; when the SDK is disabled, all nineteen are null, and
        // this method writes nineteen log lines. The reactContext parameter is not used here.
        return Arrays.<ViewManager>asList(
            safedk_RenderableViewManager$GroupViewManager_init_b738549216a5b1c4179bd54c0154be4c(),
            safedk_RenderableViewManager$PathViewManager_init_2bc58d2dc653552c4ad86e480077bbf0(),
            safedk_RenderableViewManager$CircleViewManager_init_8acdbcd7491c18fefc51791a08d28ea1(),
            safedk_RenderableViewManager$EllipseViewManager_init_deec99608adc3efb1c79bae5d8a6d0c9(),
            safedk_RenderableViewManager$LineViewManager_init_ae694dacc91bd9636541107f59918df4(),
            safedk_RenderableViewManager$RectViewManager_init_e208b7027cf962d3234be2b22e0c8469(),
            safedk_RenderableViewManager$TextViewManager_init_a259270fab2c96346386defe4b5d19e8(),
            safedk_RenderableViewManager$TSpanViewManager_init_e8ffcbc89e9364a22fc70dfd456bf3d4(),
            safedk_RenderableViewManager$TextPathViewManager_init_7c688b46f31ba7c30941edc7dd906fa0(),
            safedk_RenderableViewManager$ImageViewManager_init_563d3c7e07bc03ff149798ab21f52cf9(),
            safedk_RenderableViewManager$ClipPathViewManager_init_36e28c08d7a6eccd04fe365e804fc114(),
            safedk_RenderableViewManager$DefsViewManager_init_1a6638febf2e373b442300f5627657ae(),
            safedk_RenderableViewManager$UseViewManager_init_fafbb62735c3e3b1813f785659f45d7f(),
            safedk_RenderableViewManager$SymbolManager_init_756b2837c13bdc5a70dc8ccb422de5fa(),
            safedk_RenderableViewManager$LinearGradientManager_init_11157ba552749dbb2b2c480ba67bb8b2(),
            safedk_RenderableViewManager$RadialGradientManager_init_061aed8507f248b1f8a678e480cefebc(),
            safedk_RenderableViewManager$PatternManager_init_50684ca57ab052fc8813d7d7357a0ca6(),
            safedk_RenderableViewManager$MaskManager_init_99f324ec179984a4240ccaa65a5f3fc4(),
            safedk_SvgViewManager_init_90f3a94dfee0b821a25415a9691d47f7()
        );
    }
}
