/* Stand-in for the React Native Android runtime (react-android is not served; react-native 0.20.1 lacks ReactNativeHost, @ReactModule and the current ReactPackage). The JavaScript runtime is not rebuilt: members that the app calls, working on plain Java data. */
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The context that native modules share: the registered modules, the current activity and the
 * host's lifecycle. Calls to JavaScript modules go to the JavaScript side, which is not rebuilt;
 * each call is handed to the listeners added with addJSCallListener.
 */
public class ReactContext extends ContextWrapper {
    /** Receives each call that native code makes on a JavaScript module. */
    public interface JSCallListener {
        void onJSCall(Class<? extends JavaScriptModule> module, String method, Object[] args);
    }

    private final Map<Class<?>, NativeModule> mNativeModules = new LinkedHashMap<>();
    private final Map<String, NativeModule> mModulesByName = new HashMap<>();
    private final List<LifecycleEventListener> mLifecycleEventListeners = new CopyOnWriteArrayList<>();
    private final List<ActivityEventListener> mActivityEventListeners = new CopyOnWriteArrayList<>();
    private final List<JSCallListener> mJSCallListeners = new CopyOnWriteArrayList<>();
    private final Map<Class<?>, Object> mJSModules = new HashMap<>();
    private WeakReference<Activity> mCurrentActivity;
    private boolean mActive;
    private boolean mResumed;

    public ReactContext(Context base) {
        super(base);
    }

    public void registerNativeModule(NativeModule module) {
        mNativeModules.put(module.getClass(), module);
        mModulesByName.put(module.getName(), module);
    }

    public Collection<NativeModule> getNativeModules() {
        return new ArrayList<>(mNativeModules.values());
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleInterface) {
        NativeModule module = mNativeModules.get(moduleInterface);
        if (module == null) {
            for (NativeModule candidate : mNativeModules.values()) {
                if (moduleInterface.isInstance(candidate)) {
                    module = candidate;
                    break;
                }
            }
        }
        return moduleInterface.cast(module);
    }

    public NativeModule getNativeModule(String moduleName) {
        return mModulesByName.get(moduleName);
    }

    public <T extends NativeModule> boolean hasNativeModule(Class<T> moduleInterface) {
        return getNativeModule(moduleInterface) != null;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T extends JavaScriptModule> T getJSModule(final Class<T> jsInterface) {
        Object module = mJSModules.get(jsInterface);
        if (module == null) {
            module = Proxy.newProxyInstance(jsInterface.getClassLoader(), new Class<?>[]{jsInterface},
                    (proxy, method, args) -> {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(this, args);
                        }
                        for (JSCallListener listener : mJSCallListeners) {
                            listener.onJSCall(jsInterface, method.getName(), args == null ? new Object[0] : args);
                        }
                        return null;
                    });
            mJSModules.put(jsInterface, module);
        }
        return (T) module;
    }

    public void addJSCallListener(JSCallListener listener) {
        mJSCallListeners.add(listener);
    }

    public void removeJSCallListener(JSCallListener listener) {
        mJSCallListeners.remove(listener);
    }

    public void setActive(boolean active) {
        mActive = active;
    }

    public boolean hasActiveCatalystInstance() {
        return mActive;
    }

    public boolean hasActiveReactInstance() {
        return mActive;
    }

    public boolean hasCurrentActivity() {
        return getCurrentActivity() != null;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public void addLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleEventListeners.add(listener);
        if (mResumed) {
            listener.onHostResume();
        }
    }

    public void removeLifecycleEventListener(LifecycleEventListener listener) {
        mLifecycleEventListeners.remove(listener);
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    public void removeActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.remove(listener);
    }

    public List<ActivityEventListener> getActivityEventListeners() {
        return mActivityEventListeners;
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
        mResumed = true;
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostResume();
        }
    }

    public void onHostPause() {
        mResumed = false;
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostPause();
        }
    }

    public void onHostDestroy() {
        mResumed = false;
        for (LifecycleEventListener listener : mLifecycleEventListeners) {
            listener.onHostDestroy();
        }
        mCurrentActivity = null;
    }

    public void destroy() {
        for (NativeModule module : mNativeModules.values()) {
            module.invalidate();
        }
        mActive = false;
    }

    /** No separate UI queue thread exists here: the runnable goes to the main looper. */
    public void runOnUiQueueThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    }

    public void runOnNativeModulesQueueThread(Runnable runnable) {
        runOnUiQueueThread(runnable);
    }

    public void runOnJSQueueThread(Runnable runnable) {
        runOnUiQueueThread(runnable);
    }
}
