/*
 * Accepts a caption format whatever its MIME type; otherwise the sample MIME type must be set and
 * not contain "unknown" in any case. Null formats are rejected, so "video/avc" passes and a null
 * type fails.
 */
package com.longtailvideo.jwplayer.player.format;

import androidx.annotation.Nullable;

import com.google.android.exoplayer2.Format;
import com.longtailvideo.jwplayer.helpers.SubtitleFormats;

public final class SupportedFormatFilter implements FormatFilter {

  @Override
  public final boolean accept(@Nullable Format format) {
    if (format == null) {
      return false;
    }
    if (SubtitleFormats.isCaptionFormat(format)) {
      return true;
    }
    String sampleMimeType = format.sampleMimeType;
    return sampleMimeType != null && !sampleMimeType.toLowerCase().contains("unknown");
  }
}
