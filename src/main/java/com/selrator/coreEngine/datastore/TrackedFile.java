/*
 * Pairs a file with a name and an on/off flag; only the flag can change after construction,
 * through setEnabled.
 */
package com.selrator.coreEngine.datastore;

import java.io.File;

public class TrackedFile {

    private java.io.File file;
    private String name;
    /**
     * Each new instance starts enabled until setEnabled(false) is called.
     */
    private boolean enabled = true;

    public TrackedFile(File file, String name) {
        this.file = file;
        this.name = name;
    }

    public File getFile() {
        return file;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getName() {
        return name;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
