/*
 * Plain holder for one ad break: an enabled flag plus a start time and a title, both kept as
 * strings.
 */
package com.aws.android.jwplayer;

public class WBRCTAdBreak {
    public boolean enabled;
    String startTime;
    String title;
}
