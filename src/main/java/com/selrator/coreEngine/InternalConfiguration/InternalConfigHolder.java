package com.selrator.coreEngine.InternalConfiguration;

import com.selrator.config.AppSettings;

/**
 * Holds one process-wide AppSettings instance, created when the class loads.
 */
public class InternalConfigHolder {

    private static AppSettings store = new AppSettings();

    /**
     * Returns the AppSettings instance
     *
     * @return the AppSettings instance
     */
    public static AppSettings getStore() {
        return store;
    }
}
