/*
 * Exposes the About screen's native actions to JavaScript as a React Native module. Each method
 * checks the current foreground activity and forwards the call only when that activity implements
 * AboutInterface.
 */
package com.aws.android.about;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;

@ReactModule(name = RNAboutModule.NAME)
public class RNAboutModule extends ReactContextBaseJavaModule implements AboutInterface {
    /**
     * The module name the JavaScript side uses to reach these methods.
     */
    public static final String NAME = "WBAboutController";

    public RNAboutModule(@Nullable ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @NonNull
    @Override
    public String getName() {
        return NAME;
    }

    @ReactMethod
    @Override
    public void disableTutela(boolean isOn) {
        // When there is no current activity, or it is not an About screen, the call is silently
        // dropped; no method returns a value or reports an error to JavaScript.
        if (getCurrentActivity() instanceof AboutInterface) {
            ((AboutInterface) getCurrentActivity()).disableTutela(isOn);
        }
    }

    @ReactMethod
    @Override
    public void enableDataPrivacy(boolean isOn) {
        if (getCurrentActivity() instanceof AboutInterface) {
            ((AboutInterface) getCurrentActivity()).enableDataPrivacy(isOn);
        }
    }

    @ReactMethod
    @Override
    public void handleLinkClicked() {
        if (getCurrentActivity() instanceof AboutInterface) {
            ((AboutInterface) getCurrentActivity()).handleLinkClicked();
        }
    }

    @ReactMethod
    @Override
    public void hideLocationBar() {
        if (getCurrentActivity() instanceof AboutInterface) {
            ((AboutInterface) getCurrentActivity()).hideLocationBar();
        }
    }

    @ReactMethod
    @Override
    public void unhideLocationBar() {
        if (getCurrentActivity() instanceof AboutInterface) {
            ((AboutInterface) getCurrentActivity()).unhideLocationBar();
        }
    }

    @ReactMethod
    @Override
    public void openCommuterDetailsView() {
        if (getCurrentActivity() instanceof AboutInterface) {
            ((AboutInterface) getCurrentActivity()).openCommuterDetailsView();
        }
    }

    @ReactMethod
    @Override
    public void launchConsumerPrivacy() {
        if (getCurrentActivity() instanceof AboutInterface) {
            ((AboutInterface) getCurrentActivity()).launchConsumerPrivacy();
        }
    }
}
