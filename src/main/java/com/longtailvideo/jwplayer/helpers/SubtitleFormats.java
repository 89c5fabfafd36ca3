/*
 * Classifies ExoPlayer formats by sample MIME type: CEA-608, CEA-708 and WebVTT count as captions,
 * and WebVTT also has its own check.
 */
package com.longtailvideo.jwplayer.helpers;

import com.google.android.exoplayer2.Format;

public final class SubtitleFormats {
  public static boolean isCaptionFormat(Format format) {
    if (format != null) {
      String mimeType = format.sampleMimeType;
      // A null format or null MIME type is treated as not a caption.
      if (mimeType != null) {
        if (mimeType.equals("application/cea-608") || format.sampleMimeType.equals("application/cea-708"))
          return true; 
        if (isWebVtt(format))
          return true; 
      } 
    } 
    return false;
  }
  
  public static boolean isWebVtt(Format format) {
    if (format != null) {
      String mimeType = format.sampleMimeType;
      if (mimeType != null) {
        if (mimeType.equals("text/vtt"))
          return true; 
        return false;
      } 
    } 
    return false;
  }
}
