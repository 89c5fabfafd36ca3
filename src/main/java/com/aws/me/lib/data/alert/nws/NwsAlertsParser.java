/*
 * Supplies the alert array and support flags read once by the NwsAlerts constructor.
 */
package com.aws.me.lib.data.alert.nws;

import com.aws.me.lib.data.Parser;

public interface NwsAlertsParser
    extends Parser
{
    public abstract boolean supportsAlerts();

    public abstract boolean supportsAlertsIsValid();

    public abstract NwsAlert[] getAlerts();
}
