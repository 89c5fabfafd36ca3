/*
 * Holds one featured video entry parsed from a compact JSON payload. Jackson fills the private
 * fields through the short keys in their @JsonProperty annotations, and the nested Attribution and
 * Link types hold the elements of the credit and link arrays. The public setters let the same
 * object be filled by hand. Each toString prints every field so an instance can be logged whole.
 * No field is checked or given a default beyond Java's own, so strings and lists stay null and the
 * three long timestamps stay 0 when their key is missing from the JSON.
 */
package com.aws.android.featuredvideo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

@JsonIgnoreProperties
public class FeaturedVideo {

    /**
     * Returns the list reference held by the field, not a copy, so a caller that edits it edits
     * this object; it is null when the "cats" key was absent.
     */
    public List<String> getAdditionalCategories() {
        return additionalCategories;
    }

    public String getAnalyticsId() {
        return analyticsId;
    }

    /**
     * Each element is built from one object in the "atts" array; the list is null when that key is
     * absent.
     */
    public List<Attribution> getAttributions() {
        return attributions;
    }

    /**
     * Primitive long, so an absent "cdtutc" key reads back as 0 rather than null; the same holds
     * for the modified and published times.
     */
    public long getCreatedDateTimeUtc() {
        return createdDateTimeUtc;
    }

    public String getDescription() {
        return description;
    }

    public String getId() {
        return id;
    }

    public List<Link> getLinks() {
        return links;
    }

    public long getModifiedDateTimeUtc() {
        return modifiedDateTimeUtc;
    }

    public String getPlaylistId() {
        return playlistId;
    }

    public String getPoster() {
        return poster;
    }

    public String getPrimaryCategory() {
        return primaryCategory;
    }

    public long getPublishedDateTimeUtc() {
        return publishedDateTimeUtc;
    }

    public String getSummary() {
        return summary;
    }

    public List<String> getTags() {
        return tags;
    }

    public String getThumbnailUri() {
        return thumbnailUri;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Each field is bound to the short JSON key in its annotation rather than to its Java name, so
     * renaming a field does not change the wire format but changing the key string does.
     */
    @JsonProperty("cats")
    private List<String> additionalCategories;

    @JsonProperty("aid")
    private String analyticsId;

    @JsonProperty("atts")
    private List<Attribution> attributions;

    @JsonProperty("cdtutc")
    private long createdDateTimeUtc;

    @JsonProperty("d")
    private String description;

    @JsonProperty("i")
    private String id;

    @JsonProperty("lks")
    private List<Link> links;

    @JsonProperty("mdtutc")
    private long modifiedDateTimeUtc;

    @JsonProperty("plid")
    private String playlistId;

    /**
     * The singular "cat" key is the primary category, kept apart from the plural "cats" list
     * above; swapping the two keys would try to put a JSON array into a String field.
     */
    @JsonProperty("cat")
    private String primaryCategory;

    @JsonProperty("pdtutc")
    private long publishedDateTimeUtc;

    @JsonProperty("s")
    private String summary;

    @JsonProperty("tgs")
    private List<String> tags;

    /**
     * The thumbnail comes from "thumb" and the poster from "poster"; they are two separate strings
     * and neither is derived from the other.
     */
    @JsonProperty("thumb")
    private String thumbnailUri;

    @JsonProperty("t")
    private String title;

    @JsonProperty("poster")
    private String poster;

    /**
     * One credit entry for the video, parsed from each element of the "atts" array; all six parts
     * are plain strings and any of them may be null.
     */
    @JsonIgnoreProperties
    public static class Attribution {
        @JsonProperty("a")
        private String author;

        @JsonProperty("auri")
        private String authorUri;

        @JsonProperty("lic")
        private String license;

        @JsonProperty("licuri")
        private String licenseUri;

        @JsonProperty("st")
        private String sourceTitle;

        @JsonProperty("suri")
        private String sourceUri;

        public String getAuthor() {
            return author;
        }

        public String getAuthorUri() {
            return authorUri;
        }

        public String getLicense() {
            return license;
        }

        public String getLicenseUri() {
            return licenseUri;
        }

        public String getSourceTitle() {
            return sourceTitle;
        }

        public String getSourceUri() {
            return sourceUri;
        }

        @Override
        public String toString() {
            // Prints sourceTitle first rather than in field order; a missing part prints as the
            // text null.
            return "Attribution{"
                    + "sourceTitle='" + sourceTitle + '\''
                    + ", author='" + author + '\''
                    + ", authorUri='" + authorUri + '\''
                    + ", license='" + license + '\''
                    + ", licenseUri='" + licenseUri + '\''
                    + ", sourceUri='" + sourceUri + '\'' + '}';
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setAuthorUri(String authorUri) {
            this.authorUri = authorUri;
        }

        public void setLicense(String license) {
            this.license = license;
        }

        public void setLicenseUri(String licenseUri) {
            this.licenseUri = licenseUri;
        }

        public void setSourceTitle(String sourceTitle) {
            this.sourceTitle = sourceTitle;
        }

        public void setSourceUri(String sourceUri) {
            this.sourceUri = sourceUri;
        }
    }

    /**
     * One element of the "lks" array, pairing a resolution string with a URI string; nothing here
     * checks the URI's form.
     */
    @JsonIgnoreProperties
    public static class Link {
        @JsonProperty("res")
        private String resolution;

        @JsonProperty("uri")
        private String uri;

        public String getResolution() {
            return resolution;
        }

        public String getUri() {
            return uri;
        }

        @Override
        public String toString() {
            return "Link{"
                    + "uri='" + uri + '\''
                    + ", resolution='" + resolution + '\'' + '}';
        }

        public void setResolution(String resolution) {
            this.resolution = resolution;
        }

        public void setUri(String uri) {
            this.uri = uri;
        }
    }

    /**
     * Setters store the given reference directly, so later changes to the passed list show through
     * this object.
     */
    public void setAdditionalCategories(List<String> additionalCategories) {
        this.additionalCategories = additionalCategories;
    }

    public void setAnalyticsId(String analyticsId) {
        this.analyticsId = analyticsId;
    }

    public void setAttributions(List<Attribution> attributions) {
        this.attributions = attributions;
    }

    public void setCreatedDateTimeUtc(long createdDateTimeUtc) {
        this.createdDateTimeUtc = createdDateTimeUtc;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLinks(List<Link> links) {
        this.links = links;
    }

    public void setModifiedDateTimeUtc(long modifiedDateTimeUtc) {
        this.modifiedDateTimeUtc = modifiedDateTimeUtc;
    }

    public void setPlaylistId(String playlistId) {
        this.playlistId = playlistId;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }

    public void setPrimaryCategory(String primaryCategory) {
        this.primaryCategory = primaryCategory;
    }

    public void setPublishedDateTimeUtc(long publishedDateTimeUtc) {
        this.publishedDateTimeUtc = publishedDateTimeUtc;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }

    public void setThumbnailUri(String thumbnailUri) {
        this.thumbnailUri = thumbnailUri;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        // Lists are printed through their elements' own toString, so links and attributions appear
        // in the Link{...} and Attribution{...} forms defined above.
        return "FeaturedVideo{"
                + "playlistId='" + playlistId + '\''
                + ", tags=" + tags
                + ", id='" + id + '\''
                + ", links=" + links
                + ", title='" + title + '\''
                + ", description='" + description + '\''
                + ", summary='" + summary + '\''
                + ", thumbnailUri='" + thumbnailUri + '\''
                + ", additionalCategories=" + additionalCategories
                + ", analyticsId='" + analyticsId + '\''
                + ", createdDateTimeUtc=" + createdDateTimeUtc
                + ", modifiedDateTimeUtc=" + modifiedDateTimeUtc
                + ", publishedDateTimeUtc=" + publishedDateTimeUtc
                + ", attributions=" + attributions
                + ", primaryCategory='" + primaryCategory + '\''
                + ", poster='" + poster + '\'' + '}';
    }
}
