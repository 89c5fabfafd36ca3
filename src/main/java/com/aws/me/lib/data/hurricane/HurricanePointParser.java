/*
 * Supplies the latitude, longitude, time, wind speed, pressure and type, each read once by the
 * HurricanePoint constructor.
 */
package com.aws.me.lib.data.hurricane;

import com.aws.me.lib.data.Parser;

public interface HurricanePointParser extends Parser {

    public double getLat();

    public double getLon();

    public String getDateTime();

    public double getWindSpeed();

    public double getPressure();

    public String getType();

}
