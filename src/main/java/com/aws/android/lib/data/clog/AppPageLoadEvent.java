package com.aws.android.lib.data.clog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A page was loaded, with the components (ads, cards) it holds.
 */
public class AppPageLoadEvent extends ClientLoggingEvent {

    @Override
    public String getType() {
        return "app.page.load";
    }

    public void setPageName(String pageName) {
        data.add(new Data("pageName", pageName));
    }

    public void setBusinessDomain(String businessDomain) {
        data.add(new Data("businessDomain", businessDomain));
    }

    public void setLayerName(String layerName) {
        data.add(new Data("layerName", layerName));
    }

    /**
     * Records an ad component of the page: its name, the ad SDK, how many ads and their
     * placement ids.
     */
    public void addComponentAd(String name, String sdk, int count, List<String> placementIds) {
        Map<String, Object> component = new LinkedHashMap<>();
        component.put("name", name);
        component.put("sdk", sdk);
        component.put("count", count);
        component.put("placementIds", placementIds);
        data.add(new NonUniqueData("componentAd", component));
    }

    /**
     * Records a card of the page by its name.
     */
    public void addComponentCard(String card) {
        data.add(new NonUniqueData("componentCard", card));
    }
}
