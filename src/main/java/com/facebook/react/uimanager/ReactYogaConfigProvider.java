/*
 * Lazily builds one shared YogaConfig with point scale factor 0 and legacy stretch behaviour on,
 * and returns it from get(). Each Yoga call goes through a wrapper that logs the call. The wrapper
 * returns early when DexBridge.isSDKEnabled reports the Yoga library disabled. Otherwise it
 * brackets the real call with startMeasure and stopMeasure.
 */
package com.facebook.react.uimanager;

import com.facebook.yoga.YogaConfig;
import com.safedk.android.analytics.StartTimeStats;
import com.safedk.android.internal.DexBridge;
import com.safedk.android.utils.Logger;

public class ReactYogaConfigProvider {
  private static YogaConfig YOGA_CONFIG;

  public static YogaConfig get() {
    // When the library is disabled, the init wrapper yields null and the setters return without
    // touching it, so get() returns null. Because the field stays null, the next call retries the
    // whole setup.
    if (YOGA_CONFIG == null) {
      YOGA_CONFIG = safedk_YogaConfig_init_9bb0c8f0a854bfb4108801ddb4cf8fec();
      safedk_YogaConfig_setPointScaleFactor_16c39d47f4b37f1565c7508e4b9c9002(YOGA_CONFIG, 0.0F);
      safedk_YogaConfig_setUseLegacyStretchBehaviour_cd8bec4e242d86d8207ed9b1cdfc67a5(YOGA_CONFIG, true);
    }
    return YOGA_CONFIG;
  }

  public static YogaConfig safedk_YogaConfig_init_9bb0c8f0a854bfb4108801ddb4cf8fec() {
    Logger.d("Yoga|SafeDK: Call> Lcom/facebook/yoga/YogaConfig;-><init>()V");
    if (!DexBridge.isSDKEnabled("com.facebook.yoga")) {
      // Returning null instead of constructing lets get() skip the config entirely, so callers of
      // this method must handle null.
      return null;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.facebook.yoga", "Lcom/facebook/yoga/YogaConfig;-><init>()V");
    YogaConfig config = new YogaConfig();
    // The key passed to stopMeasure matches the one given to startMeasure, which pairs the two
    // calls.
    instance.stopMeasure("Lcom/facebook/yoga/YogaConfig;-><init>()V");
    return config;
  }

  public static void safedk_YogaConfig_setPointScaleFactor_16c39d47f4b37f1565c7508e4b9c9002(
      YogaConfig config, float factor) {
    Logger.d("Yoga|SafeDK: Call> Lcom/facebook/yoga/YogaConfig;->setPointScaleFactor(F)V");
    if (!DexBridge.isSDKEnabled("com.facebook.yoga")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.facebook.yoga", "Lcom/facebook/yoga/YogaConfig;->setPointScaleFactor(F)V");
    config.setPointScaleFactor(factor);
    instance.stopMeasure("Lcom/facebook/yoga/YogaConfig;->setPointScaleFactor(F)V");
  }

  public static void safedk_YogaConfig_setUseLegacyStretchBehaviour_cd8bec4e242d86d8207ed9b1cdfc67a5(
      YogaConfig config, boolean useLegacy) {
    Logger.d("Yoga|SafeDK: Call> Lcom/facebook/yoga/YogaConfig;->setUseLegacyStretchBehaviour(Z)V");
    if (!DexBridge.isSDKEnabled("com.facebook.yoga")) {
      return;
    }
    StartTimeStats instance = StartTimeStats.getInstance();
    instance.startMeasure("com.facebook.yoga", "Lcom/facebook/yoga/YogaConfig;->setUseLegacyStretchBehaviour(Z)V");
    config.setUseLegacyStretchBehaviour(useLegacy);
    instance.stopMeasure("Lcom/facebook/yoga/YogaConfig;->setUseLegacyStretchBehaviour(Z)V");
  }
}
