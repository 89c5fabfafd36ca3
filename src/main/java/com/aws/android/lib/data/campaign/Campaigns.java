package com.aws.android.lib.data.campaign;

import com.aws.android.lib.data.Data;

/**
 * The campaigns received for a location; entries the service sent without parameters are null.
 */
public class Campaigns extends Data {
    private CampaignData[] campaigns;

    public CampaignData[] getCampaigns() {
        return campaigns;
    }

    public void setCampaigns(CampaignData[] campaigns) {
        this.campaigns = campaigns;
    }

    @Override
    public Data copy() {
        Campaigns c = new Campaigns();
        if (campaigns != null) {
            c.campaigns = new CampaignData[campaigns.length];
            for (int i = 0; i < campaigns.length; i++) {
                c.campaigns[i] = campaigns[i] == null ? null : campaigns[i].copy();
            }
        }
        return c;
    }

    @Override
    public int hashCode() {
        return "Campaigns".hashCode();
    }
}
