/*
 * Runtime exception whose message is routed through SafeDK checks for com.facebook.react before
 * reaching RuntimeException. The public constructor gets its logging done in the argument to
 * this(...). The private constructor then logs again, starts timing and selects the message. Once
 * super returns, the public constructor stops the timing keyed by the same constructor descriptor.
 */
package com.facebook.react.bridge;

import com.facebook.proguard.annotations.DoNotStrip;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

@DoNotStrip
public class ObjectAlreadyConsumedException extends RuntimeException {

  @DoNotStrip
  public ObjectAlreadyConsumedException(String message) {
    // The helper's return value is only a vehicle that lets logging run before delegation. The
    // stop call below ends the measurement started in messageIfEnabled.
    this(message, logExecution());
    StartTimeStats.getInstance().stopMeasure("Lcom/facebook/react/bridge/ObjectAlreadyConsumedException;-><init>(Ljava/lang/String;)V");
  }

  private ObjectAlreadyConsumedException(String message, StartTimeStats stats) {
    super(messageIfEnabled(message));
  }

  // Runs before the delegating constructor call.
  private static StartTimeStats logExecution() {
    Logger.d("ReactNative|SafeDK: Execution> Lcom/facebook/react/bridge/ObjectAlreadyConsumedException;-><init>(Ljava/lang/String;)V");
    return StartTimeStats.getInstance();
  }

  // Runs before the super constructor call; replaces the message when the SDK is disabled.
  private static String messageIfEnabled(String message) {
    Logger.d("ReactNative|SafeDK: Execution> Lcom/facebook/react/bridge/ObjectAlreadyConsumedException;-><init>(Ljava/lang/String;)V");
    // Any message, null included, is kept only when the SDK is enabled; otherwise every instance
    // gets the same disabled text.
    return DexBridge.startMeasureIfSDKEnabled("com.facebook.react|Lcom/facebook/react/bridge/ObjectAlreadyConsumedException;-><init>(Ljava/lang/String;)V") ? message : "SafeDK: SDK com.facebook.react has been disabled";
  }
}
