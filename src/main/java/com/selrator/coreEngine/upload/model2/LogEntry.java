package com.selrator.coreEngine.upload.model2;

import com.google.gson.annotations.SerializedName;

/**
 * One drive-detection diagnostic record sent with the research data: its type (the ordinal of
 * CoreConstants.LogEntryType) and the recorded text.
 */
public class LogEntry {
    @SerializedName("type")
    private int entryType;
    @SerializedName("data")
    private String payload;

    public int getEntryType() {
        return entryType;
    }

    public void setEntryType(int entryType) {
        this.entryType = entryType;
    }

    public String getPayload() {
        return payload;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }
}
