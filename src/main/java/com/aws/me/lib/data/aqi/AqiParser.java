/*
 * Supplies the current air-quality reading as a ready-built AqiReading.
 */
package com.aws.me.lib.data.aqi;

import com.aws.me.lib.data.Parser;

public interface AqiParser extends Parser {
    public AqiReading getCurrentReading();
}
