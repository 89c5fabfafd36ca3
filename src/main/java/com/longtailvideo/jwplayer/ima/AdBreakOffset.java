/*
 * Turns an ad break's offset string into a millisecond position and orders breaks by that
 * position. calculateOffset must run on both objects before compareTo, which throws while either
 * one still holds the not-calculated marker. Once offsets are set, pre-rolls sort first,
 * post-rolls last and timed breaks by position. The accepted forms are "pre", "post", a percentage
 * of the content duration, an h:m:s timecode, seconds with a fraction, and whole seconds.
 */
package com.longtailvideo.jwplayer.ima;

import android.util.Log;

import androidx.annotation.NonNull;

import com.longtailvideo.jwplayer.media.ads.AdBreak;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdBreakOffset implements Comparable {

    /**
     * Groups are hours, minutes, seconds and up to three trailing digits; find() scans, so text
     * around the timecode is ignored.
     */
    public final static Pattern OFFSET_PATTERN = Pattern.compile("([0-9]+):([0-9]+):([0-9]+).?([0-9]{0,3})");
    // -1 = pre-roll, -2 = post-roll, -3 = not calculated yet
    public long offsetMs = -3;
    public AdBreak adBreak;

    public AdBreakOffset(AdBreak adBreak)
    {
        this.adBreak = adBreak;
    }

    /**
     * Stores the offset and returns it. If the string fails to parse, an error is logged and
     * offsetMs keeps its previous value, so a first failed call returns -3. The checks run in
     * order, so a string containing both '%' and ':' is read as a percentage.
     */
    public final long calculateOffset(long contentDuration)
    {
        String offsetString = adBreak.getOffset();

        if (offsetString == null)
        {
            // A null offset becomes empty, which fails the final whole-seconds parse and only
            // logs.
            offsetString = "";
        }

        if (offsetString.equalsIgnoreCase("pre"))
        {
            offsetMs = -1;
        }
        else if (offsetString.equalsIgnoreCase("post"))
        {
            offsetMs = -2;
        }
        else if (offsetString.contains("%"))
        {
            String percentageString = offsetString.substring(0, offsetString.indexOf("%"));
            try
            {
                long offsetPercent = Long.parseLong(percentageString);
                // The duration is divided by 100 before multiplying, so the remainder is dropped:
                // 123456 at 50% gives 1234 * 50 = 61700.
                offsetMs = (contentDuration / 100) * offsetPercent;
            }
            catch (NumberFormatException nfe)
            {
                Log.e("AcmeVideoLib", "Invalid AdBreak offset: " + offsetString);
            }
        }
        else if (offsetString.contains(":"))
        {
            Matcher matcher = OFFSET_PATTERN.matcher(offsetString);
            if (matcher.find())
            {
                String hoursStr = matcher.group(1);
                String minutesStr = matcher.group(2);
                String secondsStr = matcher.group(3);
                String msStr = matcher.group(4);

                try
                {
                    // the milliseconds part is optional in the pattern
                    long ms = msStr.isEmpty() ? 0 : Long.parseLong(msStr);
                    long seconds = Long.parseLong(secondsStr);
                    ms += seconds * 1000;
                    long minutes = Long.parseLong(minutesStr);
                    ms += minutes * 60 * 1000;
                    long hours = Long.parseLong(hoursStr);
                    // For "00:01:30.250": 250 + 30 * 1000 + 1 * 60000 + 0 = 90250.
                    offsetMs = ms + hours * 60 * 60 * 1000;
                }
                catch (NumberFormatException nfe)
                {
                    Log.e("AcmeVideoLib", "Invalid AdBreak offset timecode: " + offsetString);
                }
            }
            else
            {
                Log.e("AcmeVideoLib", "Invalid AdBreak offset timecode: " + offsetString);
            }
        }
        else if (offsetString.contains("."))
        {
            int indexOf = offsetString.indexOf(".");
            String secondsStr = offsetString.substring(0, indexOf);
            String msStr = offsetString.substring(indexOf + 1, offsetString.length());
            try
            {
                long ms = Long.parseLong(msStr);
                long seconds = Long.parseLong(secondsStr);
                // The fraction is scaled by its digit count: "12.5" gives 12000 + round(5 * 1000 /
                // 10) = 12500, and "12.05" gives 12050.
                offsetMs = seconds * 1000 + Math.round(ms * 1000.0 / Math.pow(10, msStr.length()));
            }
            catch (NumberFormatException nfe)
            {
                Log.e("AcmeVideoLib", "Invalid AdBreak fractional offset: " + offsetString);
            }

        }
        else
        {
            try
            {
                long seconds = Long.parseLong(offsetString);
                // Plain whole seconds, e.g. "30" gives 30000.
                offsetMs = seconds * 1000;
            }
            catch (NumberFormatException nfe)
            {
                Log.e("AcmeVideoLib", "Invalid AdBreak offset: " + offsetString);
            }

        }

        return offsetMs;
    }

    @Override
    public final int compareTo(@NonNull Object o)
    {
        AdBreakOffset other = (AdBreakOffset) o;

        if (offsetMs == -3 || other.offsetMs == -3)
        {
            throw new UnsupportedOperationException("Cannot compare ImaAdBreaks when offset is unknown. Call ImaAdBreak.calculateOffset() first before comparing ImaAdBreaks");
        }

        // Equal offsets compare as equal, including two pre-rolls or two post-rolls.
        if ((float) offsetMs == other.offsetMs)
        {
            return 0;
        }

        // The negative markers are handled before the numeric compare, otherwise a post-roll (-2)
        // would sort before a pre-roll (-1) and both before every timed break.
        if (offsetMs == -1)
        {
            return -1;
        }
        if (offsetMs == -2)
        {
            return 1;
        }
        if (other.offsetMs == -1)
        {
            return 1;
        }
        if (other.offsetMs == -2)
        {
            return -1;
        }


        return Float.compare(offsetMs, other.offsetMs);
    }
}
