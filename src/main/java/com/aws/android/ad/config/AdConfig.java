/*
 * Holds the ads configuration that Gson reads from JSON, and answers two lookups against it for a
 * named ad provider. getProviderSetting reads a provider's slotIdMap by key. findSlotId reads the
 * same map in reverse: it finds the key whose value is the placement, then uses that key as a tag
 * to pick a SlotId from the top-level slotIds list. Both lookups match provider names ignoring
 * case and stop at the first provider whose name matches. Both turn missing data, or any
 * exception, into an empty result instead of throwing.
 */
package com.aws.android.ad.config;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AdConfig {
    @Expose
    @SerializedName("adsConfig")
    private AdsConfig adsConfig;

    /**
     * Static and mutable: it is filled once at class load with eight ids in a fixed order and
     * shared by every AdConfig instance. Gson skips static fields by default, so JSON never sets
     * it.
     */
    public static final ArrayList<String> adUnitIds = new ArrayList<>();

    static {
        adUnitIds.add("YOUR_AD_UNIT_ID_1");
        adUnitIds.add("YOUR_AD_UNIT_ID_2");
        adUnitIds.add("YOUR_AD_UNIT_ID_3");
        adUnitIds.add("YOUR_AD_UNIT_ID_4");
        adUnitIds.add("YOUR_AD_UNIT_ID_5");
        adUnitIds.add("YOUR_AD_UNIT_ID_6");

        adUnitIds.add("YOUR_AD_UNIT_ID_7");
        adUnitIds.add("YOUR_AD_UNIT_ID_8");
    }

    public AdsConfig getAdsConfig(){
        return adsConfig;
    }

    /**
     * Returns "" when the config, the key or the provider list is missing or empty, when no
     * provider matches, or when the key is absent. A null adProviderName matches no provider. A
     * provider with a null name or null slotIdMap throws inside the try, which also gives "".
     * Example: providers [{name "Taboola", slotIdMap {"k": "v"}}] with ("k", "taboola") return
     * "v", and ("x", "taboola") return "".
     */
    public String getProviderSetting(String settingKey, String adProviderName){
        try {
        if (getAdsConfig() == null || TextUtils.isEmpty(settingKey) || getAdsConfig().getAdProviders() == null || getAdsConfig().getAdProviders().size() <= 0){
            return "";
        }
        List<AdsConfig.AdProvider> adProviders = getAdsConfig().getAdProviders();
        for (AdsConfig.AdProvider adProvider: adProviders){
            if (adProvider.getName().equalsIgnoreCase(adProviderName)) {
                Map<String, String> providerSettings = adProvider.getSlotIdMap();
                if (providerSettings.containsKey(settingKey)) {
                    // A key that is present with a null value returns null here, not "".
                    return providerSettings.get(settingKey);
                }
                // only the first provider with a matching name is consulted
                break;
            }
        }

        } catch (Exception ex){

        }
        return "";
    }

    /**
     * Two-step lookup. First, in the first name-matching provider's slotIdMap, find the first
     * entry whose value equals placement ignoring case and take its key as a tag. Then return the
     * first SlotId with a non-empty tag equal to that key ignoring case. Example: slotIdMap
     * {"top": "NowBanner"} and slotIds [{tag "TOP", id "s1"}] with placement "nowbanner" return
     * the SlotId whose id is "s1".
     */
    public AdsConfig.SlotId findSlotId(String placement, String adProviderName){
        try {

            if (getAdsConfig() == null || getAdsConfig().getAdProviders() == null || getAdsConfig().getAdProviders().size() <= 0){
                return null;
            }
            List<AdsConfig.AdProvider> adProviders = getAdsConfig().getAdProviders();
            for (AdsConfig.AdProvider adProvider: adProviders){
                if (adProvider.getName().equalsIgnoreCase(adProviderName)) {
                    Map<String, String> providerSettings = adProvider.getSlotIdMap();
                    // Stays null when no value matches. equalsIgnoreCase(null) is false, so the
                    // slot scan below then finds nothing and the method returns null.
                    String slotIdTag = null;
                    // If two keys share the placement value, the one that comes first in the map's
                    // iteration order wins.
                    for (Map.Entry<String, String> setting : providerSettings.entrySet()) {
                        // A null placement throws here once the map has entries, and the catch
                        // then makes the method return null.
                        if (placement.equalsIgnoreCase(setting.getValue())) {
                            slotIdTag = setting.getKey();
                            break;
                        }
                    }
                    // Slots come from the shared top-level list, not from the provider, so the
                    // first slot carrying the tag is returned whichever provider it was meant for.
                    List<AdsConfig.SlotId> slotIds = getAdsConfig().getSlotIds();
                    for (AdsConfig.SlotId slotId : slotIds){
                        if(!TextUtils.isEmpty(slotId.getTag()) && slotId.getTag().equalsIgnoreCase(slotIdTag)){
                            return slotId;
                        }
                    }
                    // The scan ends after the first name match even when no slot was found, so
                    // later providers with the same name are never tried.
                    break;
                }
            }

        } catch (Exception ex){

        }
        return null;
    }

    /**
     * The lookups read adsConfig on every call, so they see a replacement at once.
     */
    public void setAdsConfig(AdsConfig adsConfig) {
        this.adsConfig = adsConfig;
    }

    /**
     * Non-static inner class, so each instance is tied to an AdConfig; the nested PricePoint,
     * SlotId and AdProvider types are inner classes in the same way.
     */
    public class AdsConfig {
        /**
         * Keys absent from the JSON leave booleans false, ints 0, and lists and maps null. The
         * lookups above test for null for that reason.
         */
        @Expose
        @SerializedName("adsEnabled")
        private boolean adsEnabled;

        @Expose
        @SerializedName("adProviders")
        private List<AdProvider> adProviderList;

        @Expose
        @SerializedName("pricePoints")
        private List<PricePoint> pricePoints;

        @Expose
        @SerializedName("slotIds")
        private List<SlotId> slotIds;

        /**
         * Read from the JSON key "bidTimeoutMS".
         */
        @Expose
        @SerializedName("bidTimeoutMS")
        private int bidTimeoutMs;

        public List<AdProvider> getAdProviders(){
            return adProviderList;
        }

        public boolean getAdsEnabled(){
            return adsEnabled;
        }

        public List<PricePoint> getPricePoints(){
            return pricePoints;
        }

        public List<SlotId> getSlotIds(){
            return slotIds;
        }

        public int getBidTimeoutMs() {
            return bidTimeoutMs;
        }

        /**
         * Each entry pairs a numeric price point with the Range read next to it.
         */
        public class PricePoint {
            @Expose
            @SerializedName("pricePoint")
            private double pricePoint;

            @Expose
            @SerializedName("range")
            private Range range;

            public double getPricePoint(){
                return pricePoint;
            }

            public Range getRange(){
                return range;
            }

            /**
             * The two exclusive flags only record whether each bound is open; nothing in this
             * class compares a value against the bounds.
             */
            public class Range {
                @Expose
                @SerializedName("minimum")
                private double minimum;

                @Expose
                @SerializedName("maximum")
                private double maximum;

                @Expose
                @SerializedName("exclusiveMinimum")
                private boolean exclusiveMinimum;

                @Expose
                @SerializedName("exclusiveMaximum")
                private boolean exclusiveMaximum;

                public boolean getExclusiveMaximum(){
                    return exclusiveMaximum;
                }

                public boolean getExclusiveMinimum(){
                    return exclusiveMinimum;
                }

                public double getMaximum(){
                    return maximum;
                }

                public double getMinimum(){
                    return minimum;
                }
            }
        }

        /**
         * Picked by findSlotId through its tag. The slot's own id comes from the JSON key "id" and
         * is returned by getSlotId.
         */
        public class SlotId {
            @Expose
            @SerializedName("id")
            private String slotId;

            @Expose
            @SerializedName("pageName")
            private String pageName;

            @Expose
            @SerializedName("position")
            private String position;

            @Expose
            @SerializedName("width")
            private int width;

            @Expose
            @SerializedName("height")
            private int height;

            @Expose
            @SerializedName("orientation")
            private String orientation;

            @Expose
            @SerializedName("formFactor")
            private String formFactor;

            @Expose
            @SerializedName("tag")
            private String tag;

            @Expose
            @SerializedName("targetingParameters")
            private TargetingParameters targetingParameters;

            public String getFormFactor() {
                return formFactor;
            }

            public int getHeight() {
                return height;
            }

            public String getSlotId() {
                return slotId;
            }

            public String getPageName() {
                return pageName;
            }

            public String getPosition() {
                return position;
            }

            public String getTag() {
                return tag;
            }

            public int getWidth() {
                return width;
            }

            public class TargetingParameters {

            }
        }

        /**
         * Shares its simple name with the top-level AdProvider enum; code in AdConfig refers to
         * this one as AdsConfig.AdProvider. Its name is compared, ignoring case, with strings such
         * as AdProvider.Taboola.name(). slotIdMap serves both as a setting table for
         * getProviderSetting and as a tag-to-placement table for findSlotId.
         */
        public class AdProvider {
            @Expose
            @SerializedName("enabled")
            private boolean enabled;

            @Expose
            @SerializedName("requiresSSP")
            private boolean requiresSsp;

            @Expose
            @SerializedName("sspName")
            private String sspName;

            @Expose
            @SerializedName("type")
            private String type;

            /**
             * Read from the JSON key "id".
             */
            @Expose
            @SerializedName("id")
            private String providerId;

            @Expose
            @SerializedName("name")
            private String name;

            @Expose
            @SerializedName("slotIdMap")
            private Map<String, String> slotIdMap;

            @Expose
            @SerializedName("configSettings")
            private ConfigSettings configSettings;

            @Expose
            @SerializedName("excludedSlotIds")
            private List<String> excludedSlotIds;

            public ConfigSettings getConfigSettings() {
                return configSettings;
            }

            public String getProviderId() {
                return providerId;
            }

            public String getName() {
                return name;
            }

            public Map<String, String> getSlotIdMap() {
                return slotIdMap;
            }

            public String getType() {
                return type;
            }

            public boolean getEnabled(){
                return enabled;
            }

            public boolean getRequiresSsp() {
                return requiresSsp;
            }

            /**
             * Values in slotIdPricePointMap are boxed Doubles, so get returns null rather than 0
             * for a slot with no entry.
             */
            public class ConfigSettings {
                @Expose
                @SerializedName("bidTTLSeconds")
                private int bidTtlSeconds;

                @Expose
                @SerializedName("preCacheUUIDs")
                private List<String> preCacheUuids;

                @Expose
                @SerializedName("slotIdModeMap")
                private Map<String, String> slotIdModeMap;

                @Expose
                @SerializedName("slotIdPricePointMap")
                private Map<String, Double> slotIdPricePointMap;

                public List<String> getPreCacheUuids() {
                    return preCacheUuids;
                }

                public Map<String, Double> getSlotIdPricePointMap() {
                    return slotIdPricePointMap;
                }
            }
        }
    }
}
