package com.aws.android.hourlyforecast.model;

import androidx.annotation.NonNull;

import com.aws.android.elite.R;

import java.io.Serializable;
import java.security.InvalidParameterException;
import java.util.Calendar;

/**
 * Acts like a "normal" java enum, but adds a convenience method for mapping from Java's
 * Calendar.SUNDAY, etc., values to the actual enum value.
 */
public enum DayOfWeek implements Serializable {
    SUNDAY(R.string.dow_1),
    MONDAY(R.string.dow_2),
    TUESDAY(R.string.dow_3),
    WEDNESDAY(R.string.dow_4),
    THURSDAY(R.string.dow_5),
    FRIDAY(R.string.dow_6),
    SATURDAY(R.string.dow_7);

    /**
     * The resource id is accepted but not stored, so no constant keeps its label.
     */
    DayOfWeek(final int dowStringResId) {}

    /**
     * @param javaCalendarDowNum e.g: Calendar.TUESDAY, which resolves to {@value Calendar#TUESDAY}
     * @return The corresponding {@link DayOfWeek} value for the specified day-of-week number
     */
    public static DayOfWeek fromNumber(final int javaCalendarDowNum ) {
        DayOfWeek [] values = values();
        // Calendar.SUNDAY is 1, so declaration order must run Sunday to Saturday; SUNDAY maps to 1
        // and SATURDAY to 7.
        int dayNum = Calendar.SUNDAY;
        for (DayOfWeek value : values) {
            if (javaCalendarDowNum == dayNum) {
                return value;
            }
            ++dayNum;
        }
        // Any number outside 1 to 7 falls through the loop, so 0 or 8 throws here rather than
        // returning null.
        throw new InvalidParameterException("Day of week by num not found: " + javaCalendarDowNum +
            ". Must be a value from Calendar.SUNDAY to Calendar.SATURDAY");
    }

    @NonNull
    @Override
    public String toString() {
        // Returns the constant name, such as "TUESDAY", never a localized label.
        return this.name();
    }
}
