/*
 * Supplies the four values that the UV parser constructor copies into a reading.
 */
package com.aws.android.lib.data.uv;

public interface UVParser {

    int getColor();

    String getDesc();

    int getIndex();

    long getTime();
}
