/*
 * Holds the parsed reply of an ad server as plain Jackson-bound objects. The root carries an error
 * text, a no-bid flag, an AdObject with its Banner and Tracker impression URLs, and a BrandWrap
 * with Portrait and Landscape sets of per-device image URLs. None of the types holds logic beyond
 * getters, setters and toString. Each toString embeds its children's toString, so the whole tree
 * prints as one string. Portrait and Landscape share every field through ImageUrls and differ only
 * in the prefix they print.
 */
package com.aws.android.lib.data.ad;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Object representing a response object from the AppNexus Ad Server
 */

public class AppNexusBrandWrapObject {

    /**
     * Stays null when the JSON has no "error" key, because Jackson leaves an unmatched field at
     * its default.
     */
    @JsonProperty("error")
    public String error;

    /**
     * This is a primitive, so a reply without "nobid" reads as false, the same as an explicit
     * false; readers cannot tell the two apart.
     */
    @JsonProperty("nobid")
    public boolean noBid;

    /**
     * adObject and brandWrap stay null when their keys are absent, so code walking down to the
     * Banner or the image URLs must check each level first.
     */
    @JsonProperty("adObject")
    public AdObject adObject;

    @JsonProperty("brandwrap")
    public BrandWrap brandWrap;

    public AdObject getAdObject() {
        return adObject;
    }

    public BrandWrap getBrandWrap() {
        return brandWrap;
    }

    public String getError() {
        return error;
    }

    public boolean isNoBid() {
        return noBid;
    }

    public void setAdObject(AdObject adObject) {
        this.adObject = adObject;
    }

    public void setBrandWrap(BrandWrap brandWrap) {
        this.brandWrap = brandWrap;
    }

    public void setError(String error) {
        this.error = error;
    }

    public void setNoBid(boolean noBid) {
        this.noBid = noBid;
    }

    /**
     * Only error is quoted; the nested objects appear through their own toString, and a null child
     * prints as the word null.
     */
    @Override
    public String toString() {
        return "AppNexusBrandWrapObject{" +
                "noBid=" + noBid +
                ", error='" + error + '\'' +
                ", brandWrap=" + brandWrap +
                ", adObject=" + adObject +
                '}';
    }

    /**
     * sub-object of root
     */
    public static final class AdObject {
        @JsonProperty("adType")
        public String adType;

        /**
         * The id fields are primitive longs, so an absent key leaves 0 rather than null.
         */
        @JsonProperty("buyerMemberId")
        public long buyerMemberId;

        @JsonProperty("tagId")
        public long tagId;

        @JsonProperty("auctionId")
        public String auctionId;


        @JsonProperty("source")
        public String source;

        @JsonProperty("creativeId")
        public long creativeId;

        @JsonProperty("banner")
        public Banner banner;

        public String getAdType() {
            return adType;
        }

        public String getAuctionId() {
            return auctionId;
        }

        public Banner getBanner() {
            return banner;
        }

        public long getBuyerMemberId() {
            return buyerMemberId;
        }

        public long getCreativeId() {
            return creativeId;
        }

        public String getSource() {
            return source;
        }

        public long getTagId() {
            return tagId;
        }

        public void setAdType(String adType) {
            this.adType = adType;
        }

        public void setAuctionId(String auctionId) {
            this.auctionId = auctionId;
        }

        public void setBanner(Banner banner) {
            this.banner = banner;
        }

        public void setBuyerMemberId(long buyerMemberId) {
            this.buyerMemberId = buyerMemberId;
        }

        public void setCreativeId(long creativeId) {
            this.creativeId = creativeId;
        }

        public void setSource(String source) {
            this.source = source;
        }

        public void setTagId(long tagId) {
            this.tagId = tagId;
        }

        /**
         * adType, auctionId and source are printed in single quotes, while the numbers and the
         * nested banner are not.
         */
        @Override
        public String toString() {
            return "AdObject{" +
                    "adType='" + adType + '\'' +
                    ", buyerMemberId=" + buyerMemberId +
                    ", tagId=" + tagId +
                    ", auctionId='" + auctionId + '\'' +
                    ", source='" + source + '\'' +
                    ", creativeId=" + creativeId +
                    ", banner=" + banner +
                    '}';
        }
    }


    /**
     * holds the portrait and landscape brandwrap elements
     */
    public static final class BrandWrap {
        /**
         * Unlike its sibling fields this one has no JsonProperty annotation, so its JSON name
         * comes from the mapper's default property naming rather than an explicit key.
         */
        public long timestamp;

        /**
         * JsonProperty maps snake_case keys such as companion_id onto camelCase fields; renaming a
         * field without its annotation would not change the key read.
         */
        @JsonProperty("companion_id")
        public String companionId;

        @JsonProperty("landscape")
        public Landscape landscape;

        @JsonProperty("portrait")
        public Portrait portrait;


        public String getCompanionId() {
            return companionId;
        }

        public Landscape getLandscape() {
            return landscape;
        }

        public Portrait getPortrait() {
            return portrait;
        }

        public long getTimestamp() {
            return timestamp;
        }

        public void setCompanionId(String companionId) {
            this.companionId = companionId;
        }

        public void setLandscape(Landscape landscape) {
            this.landscape = landscape;
        }

        public void setPortrait(Portrait portrait) {
            this.portrait = portrait;
        }

        public void setTimestamp(long timestamp) {
            this.timestamp = timestamp;
        }


        @Override
        public String toString() {
            return "BrandWrap{" +
                    "companionId='" + companionId + '\'' +
                    ", landscape=" + landscape +
                    ", portrait=" + portrait +
                    ", timestamp=" + timestamp +
                    '}';
        }
    }


    /**
     * banner sub-object
     */

    public static final class Banner {
        /**
         * Each Tracker carries its own impressionUrls list, so collecting every impression URL of
         * a banner takes two nested loops. The outer list is null when "trackers" is absent.
         */
        @JsonProperty("trackers")
        public List<Tracker> trackers;

        @JsonProperty("content")
        public String content;

        /**
         * width and height are ints and default to 0 when their keys are missing.
         */
        @JsonProperty("width")
        public int width;

        @JsonProperty("height")
        public int height;

        public String getContent() {
            return content;
        }

        public int getHeight() {
            return height;
        }

        public List<Tracker> getTrackers() {
            return trackers;
        }

        public int getWidth() {
            return width;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setTrackers(List<Tracker> trackers) {
            this.trackers = trackers;
        }

        public void setWidth(int width) {
            this.width = width;
        }

        @Override
        public String toString() {
            return "Banner{" +
                    "width=" + width +
                    ", height=" + height +
                    ", content='" + content + '\'' +
                    ", trackers=" + trackers +
                    '}';
        }
    }


    /**
     * Base class that represents common url elements
     */
    public static class ImageUrls {
        /**
         * Each field holds one image URL for a device class under the JSON key shown. Portrait and
         * Landscape inherit all of them, so the same keys parse under both "portrait" and
         * "landscape".
         */
        @JsonProperty("android_phone")
        public String androidPhone;

        @JsonProperty("android_tablet")
        public String androidTablet;

        @JsonProperty("android_tablet_large")
        public String androidTabletLarge;

        @JsonProperty("ipad")
        public String iPad;

        @JsonProperty("iph4")
        public String iPhone4;

        @JsonProperty("iph5")
        public String iPhone5;

        @JsonProperty("iph6")
        public String iPhone6;

        @JsonProperty("iph6p")
        public String iPhone6Plus;

        public String getAndroidPhone() {
            return androidPhone;
        }

        public String getAndroidTablet() {
            return androidTablet;
        }

        public String getAndroidTabletLarge() {
            return androidTabletLarge;
        }

        public String getiPad() {
            return iPad;
        }

        public String getiPhone4() {
            return iPhone4;
        }

        public String getiPhone5() {
            return iPhone5;
        }

        public String getiPhone6() {
            return iPhone6;
        }

        public String getiPhone6Plus() {
            return iPhone6Plus;
        }

        public void setAndroidPhone(String androidPhone) {
            this.androidPhone = androidPhone;
        }

        public void setAndroidTablet(String androidTablet) {
            this.androidTablet = androidTablet;
        }

        public void setAndroidTabletLarge(String androidTabletLarge) {
            this.androidTabletLarge = androidTabletLarge;
        }

        public void setiPad(String iPad) {
            this.iPad = iPad;
        }

        public void setiPhone4(String iPhone4) {
            this.iPhone4 = iPhone4;
        }

        public void setiPhone5(String iPhone5) {
            this.iPhone5 = iPhone5;
        }

        public void setiPhone6(String iPhone6) {
            this.iPhone6 = iPhone6;
        }

        public void setiPhone6Plus(String iPhone6Plus) {
            this.iPhone6Plus = iPhone6Plus;
        }

        @Override
        public String toString() {
            // Prints the fields in a different order from their declarations: the iPhone entries
            // first, then iPad, then the Android entries.
            return "ImageUrls{"
                    + "iPhone4='" + iPhone4 + '\''
                    + ", iPhone5='" + iPhone5 + '\''
                    + ", iPhone6='" + iPhone6 + '\''
                    + ", iPhone6Plus='" + iPhone6Plus + '\''
                    + ", iPad='" + iPad + '\''
                    + ", androidPhone='" + androidPhone + '\''
                    + ", androidTablet='" + androidTablet + '\''
                    + ", androidTabletLarge='" + androidTabletLarge + '\''
                    + '}';
        }
    }


    /**
     * Extends image urls with  a portrait tag
     */
    public static final class Portrait extends ImageUrls {
        @Override
        public String toString() {
            // Puts the orientation in front of the shared ImageUrls text, so a BrandWrap printout
            // shows which set is which.
            return "Portrait " + super.toString();
        }
    }


    /**
     * Tracker sub-object
     */
    public static final class Tracker {
        /**
         * Null when the key is missing; otherwise holds the URLs in the order the JSON lists them.
         */
        @JsonProperty("impression_urls")
        public List<String> impressionUrls;

        public List<String> getImpressionUrls() {
            return impressionUrls;
        }

        public void setImpressionUrls(List<String> impressionUrls) {
            this.impressionUrls = impressionUrls;
        }

        @Override
        public String toString() {
            return "Tracker{" + "impressionUrls=" + impressionUrls +
                    '}';
        }
    }


    /**
     * Extends image urls with  a landscape tag
     */
    public static final class Landscape extends ImageUrls {
        @Override
        public String toString() {
            // Mirrors Portrait with the prefix "Landscape ", so both sets print the same fields in
            // the same order.
            return "Landscape " + super.toString();
        }
    }
}
