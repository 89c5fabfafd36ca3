package com.selrator.coreEngine.upload.model2;

import com.google.gson.annotations.SerializedName;

/**
 * One program the device takes part in, listed in an uploaded trip (deviceProgram).
 */
public class DeviceProgram implements Cloneable {
    @SerializedName("programId")
    private final int programId;

    public DeviceProgram(int programId) {
        this.programId = programId;
    }

    public int getProgramId() {
        return programId;
    }

    @Override
    public DeviceProgram clone() {
        return new DeviceProgram(programId);
    }
}
