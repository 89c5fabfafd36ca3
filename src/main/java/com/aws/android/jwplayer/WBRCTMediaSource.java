/*
 * Plain holder for one media source: its URL, its MIME type and whether it is a live stream.
 */
package com.aws.android.jwplayer;

public class WBRCTMediaSource {
    String url;
    String mimeType;
    boolean isLive;
}
