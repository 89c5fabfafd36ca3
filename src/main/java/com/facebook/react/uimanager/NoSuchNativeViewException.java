/*
 * Signals an operation on a native view that does not exist, with logging and timing around
 * construction. When DexBridge.startMeasureIfSDKEnabled returns false, the caller's message is
 * replaced by a fixed disabled notice.
 */
package com.facebook.react.uimanager;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * Throw when operating on a non-existent native view.
 */
public class NoSuchNativeViewException extends IllegalViewOperationException {
  public NoSuchNativeViewException(String message) {
    // Java requires this(...) to come first, so the logging runs inside the argument list. The
    // extra argument only selects the private overload, and stopMeasure runs after the whole super
    // chain finishes.
    this(message, logExecution());
    StartTimeStats.getInstance()
        .stopMeasure("Lcom/facebook/react/uimanager/NoSuchNativeViewException;-><init>(Ljava/lang/String;)V");
  }

  private NoSuchNativeViewException(String message, StartTimeStats stats) {
    super(checkedMessage(message));
  }

  // Logs the constructor call before delegating to the measuring constructor.
  private static StartTimeStats logExecution() {
    Logger.d(
        "ReactNative|SafeDK: Execution> Lcom/facebook/react/uimanager/NoSuchNativeViewException;-><init>(Ljava/lang/String;)V");
    return StartTimeStats.getInstance();
  }

  // Replaces the message when the SDK has been disabled.
  private static String checkedMessage(String message) {
    Logger.d(
        "ReactNative|SafeDK: Execution> Lcom/facebook/react/uimanager/NoSuchNativeViewException;-><init>(Ljava/lang/String;)V");
    if (!DexBridge.startMeasureIfSDKEnabled(
        "com.facebook.react|Lcom/facebook/react/uimanager/NoSuchNativeViewException;-><init>(Ljava/lang/String;)V")) {
      return "SafeDK: SDK com.facebook.react has been disabled";
    }
    return message;
  }
}
