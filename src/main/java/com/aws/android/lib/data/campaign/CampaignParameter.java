package com.aws.android.lib.data.campaign;

/**
 * One parameter of a campaign: its id, what it is used for and its (first) value.
 */
public class CampaignParameter {
    private String parameterId;
    private String usage;
    private String value;

    public String getParameterId() {
        return parameterId;
    }

    public void setParameterId(String parameterId) {
        this.parameterId = parameterId;
    }

    public String getUsage() {
        return usage;
    }

    public void setUsage(String usage) {
        this.usage = usage;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    CampaignParameter copy() {
        CampaignParameter p = new CampaignParameter();
        p.parameterId = parameterId;
        p.usage = usage;
        p.value = value;
        return p;
    }
}
