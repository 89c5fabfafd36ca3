/*
 * Holds one weather alert for a location, filled once from an NwsAlertParser and then tracked
 * through an int of bit flags. The flags cover read, active, expired and cancelled, plus New and
 * Removed markers; the is* methods test bits and the markAs* methods set or clear them. Timeout
 * and posted times are kept as strings and parsed to longs on demand, giving -1 when absent or not
 * numeric. copy builds a new instance on a copied location and transfers all fields declared here
 * through copyTo.
 */
package com.aws.me.lib.data.alert.nws;

import com.aws.android.lib.data.Data;
import com.aws.me.lib.data.Location;
import com.aws.me.lib.data.WeatherData;
import com.aws.android.lib.device.LogImpl;

public class NwsAlert
    extends WeatherData
{
    /**
     * Zero carries no flag bits; each other state constant is a distinct single bit, so values
     * combine with OR and are tested with AND.
     */
    private static final int STATE_ALL       = 0;
    private static final int STATE_READ      = 0x01;
    private static final int STATE_ACTIVE    = 0x02;
    private static final int STATE_EXPIRED   = 0x04;
    private static final int STATE_CANCELLED = 0x08;

    public static final int Any       = STATE_ALL;
    public static final int Read      = STATE_READ;
    public static final int Active    = STATE_ACTIVE;
    public static final int Expired   = STATE_EXPIRED;
    public static final int Cancelled = STATE_CANCELLED;
    /**
     * New and Removed continue the bit sequence above the four state bits, so all six flags can
     * coexist in one state value.
     */
    public static final int New       = 0x10;
    public static final int Removed   = 0x20;
    /**
     * Union of Active and Expired (0x06), so isUpdate is true when either bit is set.
     */
    public static final int Update    = Active | Expired;

    /**
     * One hour in milliseconds, 3,600,000.
     */
    private static final long HOUR = 1000L * 60L * 60;

    protected String alertId;
    protected String alertType;
    /**
     * Raw timeout text; checkExpired compares its parsed value directly with
     * System.currentTimeMillis, so the code treats it as epoch milliseconds.
     */
    protected String alertTimeout;
    protected String title;
    protected String message;
    protected String alertPosted;
    protected int state;

    private long receivedTime;
    /**
     * Zero means unset, in which case getAlertTimeoutUtc falls back to parsing alertTimeout.
     */
    protected long alertTimeoutUtc;

    /**
     * Every field is read from the parser once here; later parser calls do not affect this alert.
     */
    public NwsAlert(NwsAlertParser alertParser, Location location) {
        super(location);

        alertId          = alertParser.getAlertId();
        alertType        = alertParser.getAlertType();
        alertTimeout     = alertParser.getAlertTimeout();
        title            = alertParser.getAlertTitle();
        message          = alertParser.getAlertMessage();
        alertPosted      = alertParser.getAlertPosted();
        state            = alertParser.getState();
        receivedTime     = alertParser.getReceivedTime();
        alertTimeoutUtc  = alertParser.getAlertTimeoutUtc();
    }

    /**
     * Leaves all alert fields at their defaults; copy uses this before copyTo fills them in.
     */
    public NwsAlert(Location location) {
        super(location);
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getId() {
        return alertId;
    }

    public String getAlertTimeout() {
        return alertTimeout;
    }

    /**
     * the preferred UTC timeout value (if available, else it will return the parsed alertTimeout value)
     */
    public long getAlertTimeoutUtc() {
        return (alertTimeoutUtc != 0) ? alertTimeoutUtc : getAlertTimeoutAsLong();
    }

    /**
     * the alertTimeout field parsed as a long, or -1 if it is missing or not a number
     */
    public long getAlertTimeoutAsLong() {
        // Null and empty strings skip parsing and fall through to the -1 result.
        if (alertTimeout != null && !alertTimeout.equals("")) {
            try {
                return Long.parseLong(alertTimeout);
            }
            catch (NumberFormatException e) {
                LogImpl.getLog().error("NwsAlert - getAlertTimeoutAsLong - NumberFormatException: " + e.getMessage());
            }
        }

        return -1;
    }

    /**
     * Null or non-numeric type text is swallowed by the catch and yields 0.
     */
    public int getAlertType() {
        int alertTypeInt = 0;

        try {
            alertTypeInt = Integer.parseInt(alertType);
        }
        catch (Exception e) {
        }

        return alertTypeInt;
    }

    /**
     * Every NwsAlert returns the same constant hash, so hashing never distinguishes instances.
     */
    public int hashCode() {
        return "NwsAlert".hashCode();
    }

    /**
     * Only fields declared in this class are transferred; the location is handled by copy. Strings
     * are shared references and primitives are copied.
     */
    public void copyTo(NwsAlert newAlert) {
        newAlert.alertId = alertId;
        newAlert.alertTimeout = alertTimeout;
        newAlert.alertType = alertType;
        newAlert.title = title;
        newAlert.message = message;
        newAlert.alertPosted = alertPosted;
        newAlert.state = state;
        newAlert.receivedTime = receivedTime;
        newAlert.alertTimeoutUtc = alertTimeoutUtc;
    }

    public Data copy() {
        NwsAlert newAlert = new NwsAlert((Location)location.copy());

        copyTo(newAlert);
        return newAlert;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getAlertPosted() {
        return alertPosted;
    }

    public long getAlertPostedAsLong() {
        if (alertPosted != null && !alertPosted.equals("")) {
            try {
                return Long.parseLong(alertPosted);
            }
            catch (NumberFormatException e) {
                LogImpl.getLog().error("NwsAlert - getAlertPostedAsLong - NumberFormatException: " + e.getMessage());
            }
        }

        return -1;
    }

    public boolean isRead() {
        return ((state & STATE_READ) != 0);
    }

    /**
     * True once now is at least the given hours past the timeout. Example: hours 2, timeout 1.5
     * hours ago gives 5,400,000 < 7,200,000, so false. A timeout of -1 makes the difference larger
     * than now, so true for any ordinary hours value.
     */
    public boolean checkDelete(int hours) {
        long millis = System.currentTimeMillis();

        return ((millis - getAlertTimeoutAsLong()) >= (hours * HOUR));
    }

    /**
     * Uses the raw alertTimeout, not the UTC value; a missing or unparsable timeout gives -1,
     * which is always at or before now, so it counts as expired.
     */
    public boolean checkExpired() {
        long millis = System.currentTimeMillis();

        return (getAlertTimeoutAsLong() <= millis);
    }

    /**
     * Tests for absence of the Active bit rather than presence of the Expired bit, so a state of 0
     * reports expired.
     */
    public boolean isExpired() {
        return ((state & STATE_ACTIVE) == 0);
    }

    public boolean isCancelled() {
        return ((state & STATE_CANCELLED) != 0);
    }

    public boolean isNew() {
        return ((state & New) != 0);
    }

    public boolean isRemoved() {
        return ((state & Removed) != 0);
    }

    public boolean isUpdate() {
        return ((state & Update) != 0);
    }

    public void markAsRead() {
        state |= STATE_READ;
    }

    /**
     * The guard makes the XOR only clear Active; without it XOR would set Active on an inactive
     * alert. Example: 0x03 becomes 0x01, then 0x05 after the OR.
     */
    public void markAsExpired() {
        if ((state & STATE_ACTIVE) != 0) {
            state ^= STATE_ACTIVE;
        }

        state |= STATE_EXPIRED;
    }

    public void markAsCancelled() {
        state |= STATE_CANCELLED;
    }

    public long getReceivedTime() {
        return receivedTime;
    }

    public void setReceivedTime(long receivedTime) {
        this.receivedTime = receivedTime;
    }
}
