/*
 * Describes optional SDK modules and checks at runtime whether each one is on the classpath by
 * probing for an indicator class. Each constant carries a display name, the artifact name to
 * report, and the class name to probe. The availability result is stored on the constant itself,
 * so it is shared across the whole process.
 */
package com.longtailvideo.jwplayer.helpers;

import android.util.Log;

public enum ModuleIndicator {
  IMA("IMA advertising", "jwplayer-ima", "com.longtailvideo.jwplayer.modules.ImaModuleIndicator"),
  CHROMECAST("Chromecast", "jwplayer-chromecast", "com.longtailvideo.jwplayer.modules.ChromecastModuleIndicator"),
  FREEWHEEL("FreeWheel Advertising", "jwplayer-freewheel", "com.longtailvideo.jwplayer.modules.FwModuleIndicator");
  
  public final String artifactName;
  
  /**
   * Starts false, is set only by checkAvailability, and is never reset once true.
   */
  public boolean available;
  
  public final String displayName;
  
  public final String indicatorClassName;
  
  ModuleIndicator(String displayName, String artifactName, String indicatorClassName) {
    this.displayName = displayName;
    this.artifactName = artifactName;
    this.indicatorClassName = indicatorClassName;
  }
  
  // A positive lookup is cached; the error is only logged when requested.
  public final boolean checkAvailability(boolean logIfMissing) {
    if (!this.available)
      this.available = ClassUtils.isClassPresent(this.indicatorClassName); 
    if (!this.available && logIfMissing)
      Log.e("JW Player SDK", getMissingModuleMessage()); 
    return this.available;
  }
  
  public final String getMissingModuleMessage() {
    // E.g. for IMA: "You must include the jwplayer-ima module in your application's dependencies
    // in order to use IMA advertising."
    return String.format("You must include the %s module in your application's dependencies in order to use %s.", new Object[] { this.artifactName, this.displayName });
  }
}
