/*
 * Holds a single public calibration factor, defaulting to 0.17.
 */
package com.selrator.config.calibration;

public class Calibration {

    public float factor = 0.17f;
}
