/* Stand-in for the React Native Android runtime (react-android is not served; react-native 0.20.1 lacks ReactNativeHost, @ReactModule and the current ReactPackage). The JavaScript runtime is not rebuilt: members that the app calls, working on plain Java data. */
package com.facebook.react;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.devsupport.DevSupportManager;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;
import com.facebook.react.uimanager.UIManagerModule;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the React context and the native modules and view managers of the listed packages. With no
 * JavaScript runtime, back presses go straight to the host's default handler.
 */
public class ReactInstanceManager {
    private final Context mAppContext;
    private final List<ReactPackage> mPackages;
    private final String mJSMainModuleName;
    private final DevSupportManager mDevSupportManager = new DevSupportManager();
    private ReactApplicationContext mCurrentReactContext;
    private DefaultHardwareBackBtnHandler mBackBtnHandler;
    private Activity mCurrentActivity;

    public ReactInstanceManager(Context appContext, List<ReactPackage> packages, String jsMainModuleName) {
        mAppContext = appContext;
        mPackages = packages == null ? new ArrayList<ReactPackage>() : new ArrayList<>(packages);
        mJSMainModuleName = jsMainModuleName;
    }

    public String getJSMainModuleName() {
        return mJSMainModuleName;
    }

    public List<ReactPackage> getPackages() {
        return mPackages;
    }

    /** Builds the React context, registering every native module and view manager of the packages. */
    public synchronized ReactContext createReactContext() {
        if (mCurrentReactContext == null) {
            ReactApplicationContext context = new ReactApplicationContext(mAppContext);
            List<ViewManager> viewManagers = new ArrayList<>();
            for (ReactPackage reactPackage : mPackages) {
                List<NativeModule> modules = reactPackage.createNativeModules(context);
                if (modules != null) {
                    for (NativeModule module : modules) {
                        context.registerNativeModule(module);
                    }
                }
                List<ViewManager> managers = reactPackage.createViewManagers(context);
                if (managers != null) {
                    viewManagers.addAll(managers);
                }
            }
            context.registerNativeModule(new UIManagerModule(context, viewManagers));
            for (NativeModule module : context.getNativeModules()) {
                module.initialize();
            }
            context.setActive(true);
            if (mCurrentActivity != null) {
                context.onHostResume(mCurrentActivity);
            }
            mCurrentReactContext = context;
        }
        return mCurrentReactContext;
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }


    public DevSupportManager getDevSupportManager() {
        return mDevSupportManager;
    }


    public void showDevOptionsDialog() {
        mDevSupportManager.showDevOptionsDialog();
    }


    public void onHostResume(Activity activity, DefaultHardwareBackBtnHandler backBtnHandler) {
        mCurrentActivity = activity;
        mBackBtnHandler = backBtnHandler;
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostResume(activity);
        }
    }


    public void onHostPause(Activity activity) {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.onHostPause();
        }
    }


    public void onHostDestroy(Activity activity) {
        if (activity == mCurrentActivity) {
            if (mCurrentReactContext != null) {
                mCurrentReactContext.onHostDestroy();
            }
            mCurrentActivity = null;
            mBackBtnHandler = null;
        }
    }


    public void onBackPressed() {
        if (mBackBtnHandler != null) {
            mBackBtnHandler.invokeDefaultOnBackPressed();
        }
    }


    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentReactContext != null) {
            for (ActivityEventListener listener : mCurrentReactContext.getActivityEventListeners()) {
                listener.onActivityResult(activity, requestCode, resultCode, data);
            }
        }
    }

    public void onNewIntent(Intent intent) {
        if (mCurrentReactContext != null) {
            for (ActivityEventListener listener : mCurrentReactContext.getActivityEventListeners()) {
                listener.onNewIntent(intent);
            }
        }
    }

    public synchronized void destroy() {
        if (mCurrentReactContext != null) {
            mCurrentReactContext.destroy();
            mCurrentReactContext = null;
        }
    }
}
