/*
 * Runtime exception that carries only a message and is wrapped in SafeDK hooks for the
 * com.facebook.react SDK. Construction logs twice, starts a measurement while choosing the
 * message, calls RuntimeException's constructor, and finally stops the measurement under the bare
 * constructor descriptor.
 */
package com.facebook.react.bridge;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class AssertionException extends RuntimeException {

  public AssertionException(String message) {
    // Calling logExecution() as an argument makes it run before the delegated constructor, because
    // this(...) must come first.
    this(message, logExecution());
    StartTimeStats.getInstance().stopMeasure("Lcom/facebook/react/bridge/AssertionException;-><init>(Ljava/lang/String;)V");
  }

  private AssertionException(String message, StartTimeStats stats) {
    super(messageIfEnabled(message));
  }

  // Runs before the delegating constructor call.
  private static StartTimeStats logExecution() {
    Logger.d("ReactNative|SafeDK: Execution> Lcom/facebook/react/bridge/AssertionException;-><init>(Ljava/lang/String;)V");
    return StartTimeStats.getInstance();
  }

  // Runs before the super constructor call; replaces the message when the SDK is disabled.
  private static String messageIfEnabled(String message) {
    Logger.d("ReactNative|SafeDK: Execution> Lcom/facebook/react/bridge/AssertionException;-><init>(Ljava/lang/String;)V");
    // When the enabled check fails, the caller's message is discarded and the fixed disabled text
    // is used instead.
    return DexBridge.startMeasureIfSDKEnabled("com.facebook.react|Lcom/facebook/react/bridge/AssertionException;-><init>(Ljava/lang/String;)V") ? message : "SafeDK: SDK com.facebook.react has been disabled";
  }
}
