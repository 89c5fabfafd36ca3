package com.aws.android.lib.data.precip;

import com.aws.android.lib.data.Parser;

/**
 * Supplies the precipitation total over a time span at a grid point of the service.
 */
public interface PrecipParser extends Parser {
    int getCode();

    String getErrorMessage();

    String getHrapx();

    String getHrapy();

    String getId();

    double getLatitude();

    double getLongitude();

    String getResultId();

    int getTimeSpanType();

    double getValue();
}
