/*
 * Bundles driving settings and calibration, both built with defaults at construction; the settings
 * can be replaced but never become null, since setSettings ignores a null argument.
 */
package com.selrator.config;

import com.selrator.config.calibration.Calibration;

public class AppSettings {

    private DrivingSettings settings;
    private Calibration calibration;

    /**
     * Initialize the setting with defaults
     */
    public AppSettings() {
        this.settings = new DrivingSettings();
        this.calibration = new Calibration();
    }

    public DrivingSettings getSettings() {
        return settings;
    }

    public void setSettings(DrivingSettings settings) {
        if (settings == null) {
            return;
        }

        this.settings = settings;
    }
}
