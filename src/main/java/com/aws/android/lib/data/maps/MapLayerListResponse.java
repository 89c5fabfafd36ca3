package com.aws.android.lib.data.maps;

import com.aws.android.lib.data.Data;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * The answer of the map layer list service: {"Code", "ErrorMessage", "Result": {"DefaultLayer",
 * "Layers": [{"LayerId", "VirtualId", "Label", "AdId", "Sponsored", "Order", "IconResourceId",
 * "RequiresLogin"}]}}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MapLayerListResponse {
    @JsonProperty("Code")
    private int code;
    @JsonProperty("ErrorMessage")
    private String errorMessage;
    @JsonProperty("Result")
    private MapLayerList mapLayerList;

    public int getCode() {
        return code;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public MapLayerList getMapLayerList() {
        return mapLayerList;
    }

    /** One layer that the map can show. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MapLayer {
        @JsonProperty("LayerId")
        private String layerId;
        @JsonProperty("VirtualId")
        private String virtualId;
        @JsonProperty("Label")
        private String label;
        @JsonProperty("AdId")
        private String adId;
        @JsonProperty("Sponsored")
        private String sponsored;
        @JsonProperty("Order")
        private int order;
        @JsonProperty("IconResourceId")
        private String iconResourceId;
        @JsonProperty("RequiresLogin")
        private boolean requiresLogin;

        public String getLayerId() {
            return layerId;
        }

        public String getVirtualId() {
            return virtualId;
        }

        public String getLabel() {
            return label;
        }

        public String getAdId() {
            return adId;
        }

        public String getSponsored() {
            return sponsored;
        }

        public int getOrder() {
            return order;
        }

        public String getIconResourceId() {
            return iconResourceId;
        }

        public boolean isRequiresLogin() {
            return requiresLogin;
        }
    }

    /** The layers offered at a place, and the one shown first. */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MapLayerList extends Data {
        @JsonProperty("DefaultLayer")
        private String defaultLayer;
        @JsonProperty("Layers")
        private ArrayList<MapLayer> layers;

        public String getDefaultLayer() {
            return defaultLayer;
        }

        public ArrayList<MapLayer> getLayers() {
            return layers;
        }

        @Override
        public Data copy() {
            MapLayerList l = new MapLayerList();
            l.defaultLayer = defaultLayer;
            l.layers = layers == null ? null : new ArrayList<>(layers);
            return l;
        }

        @Override
        public int hashCode() {
            return "MapLayerList".hashCode();
        }
    }
}
