/*
 * Exposes About-screen actions to React Native JavaScript. Each @ReactMethod forwards its call,
 * with its argument, to the current activity when that activity implements AboutInterface, and
 * otherwise does nothing.
 */
package com.aws.android.about;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;

public class AboutController extends ReactContextBaseJavaModule implements AboutInterface {
    public AboutController(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        // This is the module name that the JavaScript side uses to reach these methods.
        return "WBAboutController";
    }

    @Override
    @ReactMethod
    public void unhideLocationBar() {
        // getCurrentActivity can be null or an activity without AboutInterface. instanceof is
        // false in both cases, so the call is dropped rather than throwing.
        if (getCurrentActivity() instanceof AboutInterface)
            ((AboutInterface) getCurrentActivity()).unhideLocationBar();
    }


    @Override
    @ReactMethod
    public void hideLocationBar() {
        if (getCurrentActivity() instanceof AboutInterface)
            ((AboutInterface) getCurrentActivity()).hideLocationBar();
    }

    @Override
    @ReactMethod
    public void handleLinkClicked() {
        if (getCurrentActivity() instanceof AboutInterface)
            ((AboutInterface) getCurrentActivity()).handleLinkClicked();
    }

    @Override
    @ReactMethod
    public void enableDataPrivacy(boolean enabled) {
        if (getCurrentActivity() instanceof AboutInterface)
            ((AboutInterface) getCurrentActivity()).enableDataPrivacy(enabled);
    }

    @Override
    @ReactMethod
    public void launchConsumerPrivacy() {
        if (getCurrentActivity() instanceof AboutInterface)
            ((AboutInterface) getCurrentActivity()).launchConsumerPrivacy();
    }

    @Override
    @ReactMethod
    public void openCommuterDetailsView() {
        if (getCurrentActivity() instanceof AboutInterface)
            ((AboutInterface) getCurrentActivity()).openCommuterDetailsView();
    }

    @Override
    @ReactMethod
    public void disableTutela(boolean toDisable) {
        if (getCurrentActivity() instanceof AboutInterface)
            ((AboutInterface) getCurrentActivity()).disableTutela(toDisable);
    }

}
