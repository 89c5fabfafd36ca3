/* Stand-in for the React Native Android runtime (react-android is not served; react-native 0.20.1 lacks ReactNativeHost, @ReactModule and the current ReactPackage). The JavaScript runtime is not rebuilt: members that the app calls, working on plain Java data. */
package com.facebook.react.bridge;

public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String code, Throwable throwable);

    void reject(String code, String message, Throwable throwable);

    void reject(Throwable throwable);

    void reject(String message);
}
