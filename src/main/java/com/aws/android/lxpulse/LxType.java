/*
 * Holds the numeric codes for alert exceptions and parallel tables of resource ids that are
 * indexed by an alert level or an exception value. The LX_EXCEPTION codes 0 to 4 are what
 * LxPulseMonitor sends in the third field of its status string. LxStormTrackerActivity reads
 * BG_COLOR by level. Each table has five entries, so the valid indexes are 0 to 4.
 */
package com.aws.android.lxpulse;

import com.aws.android.lib.R;

public class LxType {

    /**
     * getInt gives the code that the monitor and the activity compare and format.
     */
    public enum LX_EXCEPTION {
        NONE(0),
        GPS_OFF(1),
        OUTSIDE_US(2),
        MY_LOC_OFF(3),
        DATA_FAILURE(4);

        int value;

        LX_EXCEPTION(int avalue) {
            value = avalue;
        }

        public int getInt() {
            return value;
        }
    }

    // empty string, green, yellow, orange, red
    public static int[] EXCEPTION_SHORT_TEXTS = { R.string.exception_short_outside_us, R.string.exception_short_loc_off, R.string.exception_short_gps_off, 2131427815, R.string.exception_short_net_off };
    public static int[] EXCEPTION_TEXTS = { R.string.exception_short_outside_us, R.string.exception_gps_off, R.string.exception_outside_us, R.string.exception_loc_off, R.string.exception_net_off };
    public static int[] BANNER_TEXTS = { R.string.lx_nothing_nearby, R.string.lx_storm_nearby, R.string.lx_storm_very_close, R.string.lx_danger_overhead, R.string.lx_head_for_cover };
    public static int[] ACTION_MESSAGES = { R.string.stay_tuned, 2131427791, 2131427792, R.string.take_action, 2131427794 };
    public static int[] INFO = { R.string.lx_desc_outside_us, R.string.lx_desc_no_lx, R.string.lx_desc_sitting, R.string.lx_desc_decision_time, R.string.lx_desc_shelter };
    /**
     * Index 0 is transparent for INACTIVE, and indexes 1 to 4 follow GREEN through RED.
     */
    public static int[] BG_COLOR = { R.color.transparent, R.color.background_green, R.color.pulse_yellow, R.color.pulse_orange, R.color.pulse_red };
    public static int[] BG_IMAGE = { R.color.transparent, R.drawable.lightning_green, R.drawable.lightning_yellow, R.drawable.lightning_orange, R.drawable.lightning_red };
    public static int[] BTN_IMAGE = { R.color.transparent, R.drawable.lightning_green_btn, R.drawable.lightning_yellow_btn, R.drawable.lightning_orange_btn, R.drawable.lightning_red_btn };

}
