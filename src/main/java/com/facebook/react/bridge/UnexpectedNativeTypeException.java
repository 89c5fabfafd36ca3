/*
 * Runtime exception for the com.facebook.react SDK, with SafeDK logging and timing around its
 * constructor. Order of work is log in logExecution, log and start measurement in
 * messageIfEnabled, store the chosen message via RuntimeException, then stop measurement in the
 * public constructor. Nothing else is added to RuntimeException's behaviour.
 */
package com.facebook.react.bridge;

import com.facebook.proguard.annotations.DoNotStrip;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

@DoNotStrip
public class UnexpectedNativeTypeException extends RuntimeException {

  @DoNotStrip
  public UnexpectedNativeTypeException(String message) {
    // Java forbids statements before this(...), so the log call is placed in an argument
    // expression to run first.
    this(message, logExecution());
    StartTimeStats.getInstance().stopMeasure("Lcom/facebook/react/bridge/UnexpectedNativeTypeException;-><init>(Ljava/lang/String;)V");
  }

  private UnexpectedNativeTypeException(String message, StartTimeStats stats) {
    super(messageIfEnabled(message));
  }

  // Runs before the delegating constructor call.
  private static StartTimeStats logExecution() {
    Logger.d("ReactNative|SafeDK: Execution> Lcom/facebook/react/bridge/UnexpectedNativeTypeException;-><init>(Ljava/lang/String;)V");
    return StartTimeStats.getInstance();
  }

  // Runs before the super constructor call; replaces the message when the SDK is disabled.
  private static String messageIfEnabled(String message) {
    Logger.d("ReactNative|SafeDK: Execution> Lcom/facebook/react/bridge/UnexpectedNativeTypeException;-><init>(Ljava/lang/String;)V");
    // startMeasureIfSDKEnabled both answers the enabled check and begins timing. A false result
    // swaps in the disabled text in place of the caller's message.
    return DexBridge.startMeasureIfSDKEnabled("com.facebook.react|Lcom/facebook/react/bridge/UnexpectedNativeTypeException;-><init>(Ljava/lang/String;)V") ? message : "SafeDK: SDK com.facebook.react has been disabled";
  }
}
