/* Stand-in for react-native-svg's view managers and module (a vector renderer, not rebuilt; no registry serves the library): each manager makes a plain view under the name that the JavaScript side asks for, and draws nothing. */
package com.horcrux.svg;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;

class SvgViewModule extends ReactContextBaseJavaModule {
    SvgViewModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "RNSVGSvgViewManager";
    }
}
