/*
 * Holds the current AppSettings, starting from defaults; setAppSettings replaces them only for a
 * non-null value and returns whether it did.
 */
package com.selrator.config;

public class SettingsHolder {

    private AppSettings appSettings;

    public SettingsHolder() {
        appSettings = new AppSettings();
    }

    public AppSettings getAppSettings() {
        return appSettings;
    }

    public boolean setAppSettings(AppSettings appSettings) {
        if (appSettings != null) {
            this.appSettings = appSettings;
            return true;
        } else {
            return false;
        }
    }
}
