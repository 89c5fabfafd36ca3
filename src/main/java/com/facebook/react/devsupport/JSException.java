/*
 * Carries a JavaScript error message and its JavaScript stack text, with each constructor and the
 * stack getter wrapped in logging and timing. Each public constructor runs through private
 * overloads whose extra argument only selects the next overload, then stops timing after the chain
 * returns. When DexBridge.startMeasureIfSDKEnabled returns false, the message becomes a fixed
 * disabled text and the stack stays unset.
 */
package com.facebook.react.devsupport;

import com.facebook.proguard.annotations.DoNotStrip;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

@DoNotStrip
public class JSException extends Exception {

    /**
     * Stays null when the enabled flag was false at construction, so even a later enabled call to
     * getStack returns null.
     */
    private
    String mStack;

    public JSException(
            String message,
            String stack) {
        // Java allows no statement before this(...), so the logging runs inside the argument
        // expression; stopMeasure runs only after the whole chain, superclass constructor
        // included, has finished.
        this(message, stack, logExecution("Lcom/facebook/react/devsupport/JSException;-><init>(Ljava/lang/String;Ljava/lang/String;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/react/devsupport/JSException;-><init>(Ljava/lang/String;Ljava/lang/String;)V");
    }

    private JSException(
            String message,
            String stack,
            StartTimeStats stats) {
        // The StartTimeStats argument only picks this overload; the boolean from
        // logAndStartMeasure then selects the constructor that actually builds the exception.
        this(message, stack, logAndStartMeasure("Lcom/facebook/react/devsupport/JSException;-><init>(Ljava/lang/String;Ljava/lang/String;)V"));
    }

    // When the SDK is disabled the exception only carries the "disabled" message and no stack
    private JSException(
            String message,
            String stack,
            boolean enabled) {
        super(enabled ? message : "SafeDK: SDK com.facebook.react has been disabled");
        if (enabled) {
            mStack = stack;
        }
    }

    @DoNotStrip
    public JSException(
            String message,
            String stack,
            Throwable cause) {
        // Same chain as the two-argument constructor, keyed by its own signature string so its
        // timing is recorded apart.
        this(message, stack, cause, logExecution("Lcom/facebook/react/devsupport/JSException;-><init>(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V"));
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/react/devsupport/JSException;-><init>(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V");
    }

    private JSException(
            String message,
            String stack,
            Throwable cause,
            StartTimeStats stats) {
        this(message, stack, cause, logAndStartMeasure("Lcom/facebook/react/devsupport/JSException;-><init>(Ljava/lang/String;Ljava/lang/String;Ljava/lang/Throwable;)V"));
    }

    private JSException(
            String message,
            String stack,
            Throwable cause,
            boolean enabled) {
        // Both message and cause are replaced when disabled, so a disabled exception reports no
        // cause.
        super(enabled ? message : "SafeDK: SDK com.facebook.react has been disabled", enabled ? cause : null);
        if (enabled) {
            mStack = stack;
        }
    }

    // Logs the constructor execution and hands out the measurement instance
    private static StartTimeStats logExecution(String signature) {
        Logger.d("ReactNative|SafeDK: Execution> " + signature);
        return StartTimeStats.getInstance();
    }

    // Logs the constructor execution and starts measuring if the SDK is enabled
    private static boolean logAndStartMeasure(String signature) {
        Logger.d("ReactNative|SafeDK: Execution> " + signature);
        return DexBridge.startMeasureIfSDKEnabled("com.facebook.react|" + signature);
    }

    public
    String getStack() {
        Logger.d("ReactNative|SafeDK: Execution> Lcom/facebook/react/devsupport/JSException;->getStack()Ljava/lang/String;");
        if (!DexBridge.isSDKEnabled("com.facebook.react")) {
            // The SDK check runs on every call, so an exception built while enabled still hides
            // its stack once the SDK is off.
            return (String) DexBridge.generateEmptyObject("Ljava/lang/String;");
        }
        StartTimeStats.getInstance().startMeasure("com.facebook.react" , "Lcom/facebook/react/devsupport/JSException;->getStack()Ljava/lang/String;");
        String stack = safedk_JSException_getStack_5a19674a47a82b5ad7ffe142f11c783c();
        StartTimeStats.getInstance().stopMeasure("Lcom/facebook/react/devsupport/JSException;->getStack()Ljava/lang/String;");
        return stack;
    }

    public String safedk_JSException_getStack_5a19674a47a82b5ad7ffe142f11c783c() {
        return mStack;
    }
}
