/*
 * Walks the tag lines of an HLS media playlist and turns EXT-X-DATERANGE and
 * EXT-X-PROGRAM-DATE-TIME tags into timed metadata events. A running sum of EXTINF durations gives
 * each tag its start in seconds. Its end is that start plus the duration of the next segment. Date
 * values go through parseDate, which normalizes the text and then tries several formats in UTC.
 */
package com.longtailvideo.jwplayer.metadata.hls.parse;

import android.os.Build;

import androidx.annotation.Nullable;

import com.longtailvideo.jwplayer.events.DateRangeEvent;
import com.longtailvideo.jwplayer.events.InPlaylistTimedMetadataEvent;
import com.longtailvideo.jwplayer.events.ProgramDateTimeEvent;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class HlsMetadataParser {
    public static final Pattern DATE_RANGE_PATTERN = Pattern.compile("#EXT-X-DATERANGE:(.+)");
    /**
     * Captures the numeric duration, e.g. #EXTINF:6.006, yields 6.006.
     */
    public static final Pattern EXTINF_PATTERN = Pattern.compile("#EXTINF:([\\d\\.]+)\\b");
    public static final Pattern PROGRAM_DATE_TIME_PATTERN = Pattern.compile("#EXT-X-PROGRAM-DATE-TIME:(.+)");
    public static final TimeZone UTC = TimeZone.getTimeZone("UTC");
    /**
     * These rewrites keep at most three fraction digits (.123456 becomes .123) and, before API 24,
     * turn +05:30 into +0530 and a trailing Z into +0000 so the Z pattern letter accepts them.
     */
    public static String fractionalSecondRegex = "[.,]([\\d]{3})[\\d]*";
    public static String offsetRegex = "([-+][\\d]{2}):([\\d]{2})";
    public static String zSuffixRegex = "Z$";
    public static String zeroOffset = "+0000";

    public static double parseExtinfDuration(String line) {
        Matcher matcher = EXTINF_PATTERN.matcher(line);
        // No match counts as zero, so elapsed time does not advance.
        return matcher.find() ? Double.parseDouble(matcher.group(1)) : 0.0d;
    }

    // Start plus the duration of the next EXTINF at or after the index, or start plus one second if none follows.
    public static double findSegmentEnd(List<String> lines, int i, double segmentStart) {
        double fallbackEnd = segmentStart + 1.0d;
        while (i < lines.size()) {
            String line = lines.get(i);
            // Scanning starts at the tag's own line, which is not an EXTINF, so the first hit is
            // the segment following the tag.
            if (line.startsWith("#EXTINF")) {
                return segmentStart + parseExtinfDuration(line);
            }
            i++;
        }
        return fallbackEnd;
    }

    public static DateRangeEvent parseDateRange(String line, List<String> lines, int i, double segmentStart) {
        int index = 0;
        // START-DATE is optional and this default stands without it; if it is present but
        // unparseable, startDate becomes null.
        Date startDate = new Date();
        Map<String, String> attributes = new HashMap<>();
        String id;
        // Stays -1 without PLANNED-DURATION; a non-numeric value throws NumberFormatException to
        // the caller.
        double plannedDuration = -1.0d;
        Matcher matcher = DATE_RANGE_PATTERN.matcher(line);
        if (matcher.find()) {
            // Split on commas and equals signs that are outside quoted values
            String[] split = matcher.group(1).split(",(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
            id = "";
            int length = split.length;
            while (index < length) {
                // For ID="a,b",CLASS=x the pieces are ID="a,b" and CLASS=x, giving values a,b and
                // x once the surrounding quotes are stripped; a repeated key keeps its last value.
                String[] pair = split[index].split("=(?=([^\"]*\"[^\"]*\")*[^\"]*$)");
                String key = pair[0];
                String value;
                if (pair.length > 1) {
                    value = pair[1].replaceAll("^\"", "").replaceAll("\"$", "");
                } else {
                    value = "";
                }
                attributes.put(key, value);
                if (key.equals("ID")) {
                    id = value;
                }
                if (key.equals("START-DATE")) {
                    startDate = parseDate(value);
                }
                if (key.equals("PLANNED-DURATION")) {
                    plannedDuration = Double.parseDouble(value);
                }
                index++;
            }
        } else {
            id = "";
        }
        return new DateRangeEvent(attributes, line, segmentStart, findSegmentEnd(lines, i, segmentStart), id, startDate, plannedDuration);
    }

    public static List<InPlaylistTimedMetadataEvent> parseMetadata(List<String> lines) {
        double elapsed = 0.0d;
        List<InPlaylistTimedMetadataEvent> events = new ArrayList();
        int i = 0;
        while (i < lines.size()) {
            String line = lines.get(i);
            if (line.startsWith("#EXTINF")) {
                // EXTINF is summed before tags are checked, so with EXTINF:4, a segment, a
                // DATERANGE and EXTINF:6, the date range spans 4 to 10 seconds.
                elapsed += parseExtinfDuration(line);
            }
            if (line.startsWith("#EXT-X-DATERANGE")) {
                events.add(parseDateRange(line, lines, i, elapsed));
            }
            if (line.startsWith("#EXT-X-PROGRAM-DATE-TIME")) {
                Date date = new Date();
                Matcher matcher = PROGRAM_DATE_TIME_PATTERN.matcher(line);
                if (matcher.find()) {
                    date = parseDate(matcher.group(1));
                    // An unparseable date falls back to the current time, as does a line that does
                    // not match the pattern.
                    if (date == null) {
                        date = new Date();
                    }
                }
                events.add(new ProgramDateTimeEvent(line, elapsed, findSegmentEnd(lines, i, elapsed), date));
            }
            i++;
        }
        return events;
    }

    @Nullable
    public static Date parseDate(String dateString) {
        dateString = dateString.replaceAll(fractionalSecondRegex, ".$1");
        if (Build.VERSION.SDK_INT < 24) {
            dateString = dateString.replaceAll(offsetRegex, "$1$2").replaceAll(zSuffixRegex, zeroOffset);
        }
        List<DateFormat> formats = new ArrayList();
        formats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ"));
        if (Build.VERSION.SDK_INT >= 24) {
            formats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssX"));
        }
        formats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ"));
        if (Build.VERSION.SDK_INT >= 24) {
            formats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX"));
        }
        formats.add(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss"));
        // Every format reads a string without an offset as UTC.
        for (DateFormat format : formats) {
            format.setTimeZone(UTC);
        }
        // Formats are tried in order and the first successful parse wins; parse ignores trailing
        // text, so the plain pattern at the end catches values with unmatched suffixes. Null means
        // none succeeded.
        for (DateFormat format : formats) {
            try {
                return format.parse(dateString);
            } catch (ParseException e) {
            }
        }
        return null;
    }
}
