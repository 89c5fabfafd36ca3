/*
 * Runtime exception for the com.facebook.react SDK whose single-argument constructor is
 * instrumented by SafeDK. Logging runs first through an argument to this(...). The private
 * constructor then picks the message while starting a measurement, RuntimeException stores it, and
 * the public constructor closes the measurement. Stack traces are filled in as usual, since
 * fillInStackTrace is not overridden here.
 */
package com.facebook.react.bridge;

import com.facebook.proguard.annotations.DoNotStrip;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

@DoNotStrip
public class InvalidIteratorException extends RuntimeException {

  @DoNotStrip
  public InvalidIteratorException(String message) {
    this(message, logExecution());
    StartTimeStats.getInstance().stopMeasure("Lcom/facebook/react/bridge/InvalidIteratorException;-><init>(Ljava/lang/String;)V");
  }

  private InvalidIteratorException(String message, StartTimeStats stats) {
    // messageIfEnabled is evaluated before super(...), so the message choice and measurement start
    // come before the exception's own setup.
    super(messageIfEnabled(message));
  }

  // Runs before the delegating constructor call.
  private static StartTimeStats logExecution() {
    Logger.d("ReactNative|SafeDK: Execution> Lcom/facebook/react/bridge/InvalidIteratorException;-><init>(Ljava/lang/String;)V");
    return StartTimeStats.getInstance();
  }

  // Runs before the super constructor call; replaces the message when the SDK is disabled.
  private static String messageIfEnabled(String message) {
    Logger.d("ReactNative|SafeDK: Execution> Lcom/facebook/react/bridge/InvalidIteratorException;-><init>(Ljava/lang/String;)V");
    // With the SDK enabled, a message passes through unchanged; with it disabled, getMessage()
    // returns the fixed SafeDK text.
    return DexBridge.startMeasureIfSDKEnabled("com.facebook.react|Lcom/facebook/react/bridge/InvalidIteratorException;-><init>(Ljava/lang/String;)V") ? message : "SafeDK: SDK com.facebook.react has been disabled";
  }
}
