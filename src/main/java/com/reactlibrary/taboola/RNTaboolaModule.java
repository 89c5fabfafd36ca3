package com.reactlibrary.taboola;

import com.cyratra.android.Taboola;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

/**
 * The Taboola module that JS calls: sets the publisher that feeds are fetched for.
 */
public class RNTaboolaModule extends ReactContextBaseJavaModule {

    public RNTaboolaModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNTaboola";
    }

    @ReactMethod
    public void init(String publisherName) {
        Taboola.init(publisherName);
    }
}
