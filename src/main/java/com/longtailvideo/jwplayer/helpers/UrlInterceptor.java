/*
 * Moves relative URLs in the player config, logo, playlist items and captions under the intercept
 * prefix, and strips that prefix again. Prefixing walks down from the player config to each
 * caption, while restoring starts at a playlist item or a caption list. Only relative values gain
 * the prefix and only prefixed values lose it, so the two directions invert each other for
 * relative URLs.
 */
package com.longtailvideo.jwplayer.helpers;

import com.longtailvideo.jwplayer.configuration.LogoConfig;
import com.longtailvideo.jwplayer.configuration.PlayerConfig;
import com.longtailvideo.jwplayer.media.captions.Caption;
import com.longtailvideo.jwplayer.media.playlists.PlaylistItem;

import java.util.Iterator;
import java.util.List;

public final class UrlInterceptor {
  // Relative URLs get the intercept prefix; absolute and protocol-relative ones stay untouched.
  public static String addInterceptPrefix(String url) {
    // Null passes through unchanged as well.
    if (url == null || url.startsWith("http://") || url.startsWith("https://") || url.startsWith("//"))
      return url; 
    return "https://intercept.jw/".concat(String.valueOf(url));
  }
  
  public static void rewriteLogoUrls(LogoConfig logoConfig) {
    // Expects a non-null logoConfig; rewritePlayerConfigUrls checks for null before calling.
    logoConfig.setImageUrl(addInterceptPrefix(logoConfig.getImageUrl()));
    logoConfig.setLinkUrl(addInterceptPrefix(logoConfig.getLinkUrl()));
  }
  
  public static void rewritePlayerConfigUrls(PlayerConfig playerConfig) {
    playerConfig.setUrl(addInterceptPrefix(playerConfig.getUrl()));
    if (playerConfig.getLogoConfig() != null)
      rewriteLogoUrls(playerConfig.getLogoConfig()); 
    // The playlist may be null; rewritePlaylistItems returns early in that case.
    rewritePlaylistItems(playerConfig.getPlaylist());
  }
  
  public static void restoreCaptionUrl(Caption caption) {
    caption.setUrl(stripInterceptPrefix(caption.getUrl()));
  }
  
  public static void restorePlaylistItemUrls(PlaylistItem playlistItem) {
    playlistItem.setUrl(stripInterceptPrefix(playlistItem.getUrl()));
    List<Caption> captions = playlistItem.getCaptions();
    // Captions are optional per item; a null list is skipped here because restoreCaptionUrls
    // itself needs a non-null list.
    if (captions != null)
      restoreCaptionUrls(captions); 
  }
  
  public static void restoreCaptionUrls(List<Caption> captions) {
    Iterator<Caption> iterator = captions.iterator();
    while (iterator.hasNext())
      restoreCaptionUrl(iterator.next()); 
  }
  
  public static String stripInterceptPrefix(String url) {
    // 21 is the length of "https://intercept.jw/"
    if (url != null && url.startsWith("https://intercept.jw/"))
      return url.substring(21); 
    // Values without the prefix, including absolute URLs and null, are returned as they are.
    return url;
  }
  
  public static void rewriteCaptionUrls(List<Caption> captions) {
    Iterator<Caption> iterator = captions.iterator();
    while (iterator.hasNext()) {
      Caption caption = iterator.next();
      // Each caption URL is rewritten in place on the existing Caption objects; the list itself is
      // not changed.
      caption.setUrl(addInterceptPrefix(caption.getUrl()));
    } 
  }
  
  public static void rewritePlaylistItemUrls(PlaylistItem playlistItem) {
    playlistItem.setUrl(addInterceptPrefix(playlistItem.getUrl()));
    List<Caption> captions = playlistItem.getCaptions();
    if (captions != null)
      rewriteCaptionUrls(captions); 
  }
  
  public static void rewritePlaylistItems(List<PlaylistItem> playlistItems) {
    if (playlistItems == null)
      return; 
    Iterator<PlaylistItem> iterator = playlistItems.iterator();
    while (iterator.hasNext())
      rewritePlaylistItemUrls(iterator.next()); 
  }
}
