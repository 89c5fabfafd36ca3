/*
 * Contract for the NwsAlert constructor: each getter supplies one field, read once. Time values
 * come as raw strings except the UTC timeout and received time.
 */
package com.aws.me.lib.data.alert.nws;

import com.aws.me.lib.data.Parser;

public interface NwsAlertParser
    extends Parser
{
    public abstract String getAlertId();

    public abstract String getAlertType();

    public abstract String getAlertTimeout();

    public abstract String getAlertTitle();

    public abstract String getAlertMessage();

    public abstract String getAlertPosted();

    /**
     * Bit flags as defined by the constants in NwsAlert.
     */
    public abstract int getState();

    public abstract long getReceivedTime();

    public abstract long getAlertTimeoutUtc();
}
