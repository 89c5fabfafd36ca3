package com.aws.android.lib.data.campaign;

/**
 * One marketing campaign that the campaign service sent for a location.
 */
public class CampaignData {
    private String campaignId;
    private String campaignName;
    private String campaignTypeId;
    private String campaignActionId;
    private CampaignParameter[] parameters;

    public String getCampaignId() {
        return campaignId;
    }

    public void setCampaignId(String campaignId) {
        this.campaignId = campaignId;
    }

    public String getCampaignName() {
        return campaignName;
    }

    public void setCampaignName(String campaignName) {
        this.campaignName = campaignName;
    }

    public String getCampaignTypeId() {
        return campaignTypeId;
    }

    public void setCampaignTypeId(String campaignTypeId) {
        this.campaignTypeId = campaignTypeId;
    }

    public String getCampaignActionId() {
        return campaignActionId;
    }

    public void setCampaignActionId(String campaignActionId) {
        this.campaignActionId = campaignActionId;
    }

    public CampaignParameter[] getParameters() {
        return parameters;
    }

    public void setParameters(CampaignParameter[] parameters) {
        this.parameters = parameters;
    }

    CampaignData copy() {
        CampaignData c = new CampaignData();
        c.campaignId = campaignId;
        c.campaignName = campaignName;
        c.campaignTypeId = campaignTypeId;
        c.campaignActionId = campaignActionId;
        if (parameters != null) {
            c.parameters = new CampaignParameter[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                c.parameters[i] = parameters[i] == null ? null : parameters[i].copy();
            }
        }
        return c;
    }
}
