/*
 * Builds an exception whose message passes through SafeDK hooks and whose stack trace is never
 * captured. The public constructor logs, then delegates to a private one that picks the message
 * and calls super, then stops the constructor measurement. fillInStackTrace, which Throwable's
 * constructor calls, runs inside that span and has its own nested measurement.
 */
package com.facebook.common.util;

import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

/**
 * An implementation of {@link Exception} that doesn't record a stack trace.
 */
public class ExceptionWithNoStacktrace extends Exception {

  public ExceptionWithNoStacktrace(String msg) {
    // Static helpers in argument position run before this(...) and super(...), which Java requires
    // to come first, so the order is log, start measure and pick message, super, then stop.
    this(msg, logExecution());
    StartTimeStats.getInstance().stopMeasure("Lcom/facebook/common/util/ExceptionWithNoStacktrace;-><init>(Ljava/lang/String;)V");
  }

  private ExceptionWithNoStacktrace(String msg, StartTimeStats stats) {
    super(messageIfEnabled(msg));
  }

  // Runs before the delegating constructor call.
  private static StartTimeStats logExecution() {
    Logger.d("Facebook|SafeDK: Execution> Lcom/facebook/common/util/ExceptionWithNoStacktrace;-><init>(Ljava/lang/String;)V");
    return StartTimeStats.getInstance();
  }

  // Runs before the super constructor call; replaces the message when the SDK is disabled.
  private static String messageIfEnabled(String msg) {
    Logger.d("Facebook|SafeDK: Execution> Lcom/facebook/common/util/ExceptionWithNoStacktrace;-><init>(Ljava/lang/String;)V");
    // The check key is the SDK name and the constructor descriptor joined by a pipe. The stop call
    // in the public constructor uses only the descriptor.
    return DexBridge.startMeasureIfSDKEnabled("com.facebook|Lcom/facebook/common/util/ExceptionWithNoStacktrace;-><init>(Ljava/lang/String;)V") ? msg : "SafeDK: SDK com.facebook has been disabled";
  }

  @Override
  public Throwable fillInStackTrace() {
    Logger.d("Facebook|SafeDK: Execution> Lcom/facebook/common/util/ExceptionWithNoStacktrace;->fillInStackTrace()Ljava/lang/Throwable;");
    if(!DexBridge.isSDKEnabled("com.facebook")){
      // When com.facebook is disabled, the placeholder from generateEmptyObject is returned
      // instead of this.
      return (Throwable) DexBridge.generateEmptyObject("Ljava/lang/Throwable;");
    }
    StartTimeStats startTimeStats = StartTimeStats.getInstance();
    startTimeStats.startMeasure("com.facebook", "Lcom/facebook/common/util/ExceptionWithNoStacktrace;->fillInStackTrace()Ljava/lang/Throwable;");
    Throwable ret = safedk_ExceptionWithNoStacktrace_fillInStackTrace_c67cc431c8c9a4aa85eb49d74c088f20();
    startTimeStats.stopMeasure("Lcom/facebook/common/util/ExceptionWithNoStacktrace;->fillInStackTrace()Ljava/lang/Throwable;");
    return ret;
  }

  public Throwable safedk_ExceptionWithNoStacktrace_fillInStackTrace_c67cc431c8c9a4aa85eb49d74c088f20() {
    // returns without capturing a stack trace.
    synchronized (this) {
      // Returns this without calling super.fillInStackTrace(), so no stack trace is recorded.
      return this;
    }
  }
}
