/*
 * Models one story read from JSON properties, with a nested VideoInfo for each video link and a
 * Resolution enum for naming video quality. Getters turn null strings into empty strings and null
 * lists into empty lists, so callers need no null checks. Instances travel as Parcelables:
 * writeToParcel writes the id, eight strings, the tag list and the video list. The Parcel
 * constructor must read them back in exactly that order.
 */
package com.aws.android.lib.data.stories;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.lib.data.Data;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.collect.Lists;

import java.util.Collections;
import java.util.EnumSet;
import java.util.List;

public class StoryInfo extends Data implements Parcelable {

    public static final Creator<StoryInfo> CREATOR = new Creator<StoryInfo>() {
        @Override
        public StoryInfo createFromParcel(Parcel in) {
            return new StoryInfo(in);
        }

        @Override
        public StoryInfo[] newArray(int size) {
            return new StoryInfo[size];
        }
    };
    @Nullable
    @JsonProperty("Id")
    public double id;

    @Nullable
    @JsonProperty("Title")
    public String title;

    @Nullable
    @JsonProperty("Text")
    public String content;

    @Nullable
    @JsonProperty("ImageLink")
    public String imageLink;

    @Nullable
    @JsonProperty("ByLine")
    public String attribution;

    @Nullable
    @JsonProperty("CreatedDateTimeUtc")
    public String createdDate;

    @Nullable
    @JsonProperty("ContentTags")
    public List<String> contentTags;

    @Nullable
    @JsonProperty("ModifiedDateTimeUtc")
    public String modifiedDate;

    @Nullable
    @JsonProperty("VideoLinks")
    public List<VideoInfo> videoInfos;

    @Nullable
    @JsonProperty("PublishedDateTimeUtc")
    public String publishedDate;

    @Nullable
    @JsonProperty("ThumbnailImageLink")
    public String thumbnailImageLink;

    /**
     * Maps null to an empty string and passes any other string through unchanged; every String
     * getter of this class goes through it.
     */
    @NonNull
    public static String nullToEmpty(@Nullable final String str) {
        return (str == null) ? "" : str;
    }

    /**
     * Alias of nullToEmpty, used by VideoInfo's getters.
     */
    public static String orEmpty(String str) {
        return nullToEmpty(str);
    }

    @Override
    @NonNull
    public Data copy() {
        // Strings are copied by reference, which is enough since Java strings cannot be changed.
        final StoryInfo newCopy = new StoryInfo();
        newCopy.id = this.id;
        newCopy.title = this.title;
        newCopy.content = this.content;
        newCopy.imageLink = this.imageLink;
        newCopy.attribution = this.attribution;
        newCopy.createdDate = this.createdDate;
        newCopy.modifiedDate = this.modifiedDate;
        newCopy.publishedDate = this.publishedDate;
        newCopy.thumbnailImageLink = this.thumbnailImageLink;

        // Each list gets a fresh ArrayList, so adding or removing entries on the copy leaves the
        // original untouched; a null list stays null in the copy.
        if (this.contentTags != null) {
            newCopy.contentTags = Lists.newArrayList();
            newCopy.contentTags.addAll(this.contentTags);
        }

        if (this.videoInfos != null) {
            newCopy.videoInfos = Lists.newArrayList();
            // The VideoInfo elements themselves are shared with the original, not copied.
            newCopy.videoInfos.addAll(this.videoInfos);
        }

        return newCopy;
    }

    @NonNull
    public String getAttribution() {
        return nullToEmpty(attribution);
    }

    @NonNull
    public String getContent() {
        return nullToEmpty(content);
    }

    @NonNull
    public List<String> getContentTagList() {
        // Returns the stored list itself when present, so changes made through it alter this
        // story; when the field is null it returns an immutable empty list.
        return (contentTags == null) ? Collections.emptyList() : contentTags;
    }

    @NonNull
    public String getCreatedDate() {
        return nullToEmpty(createdDate);
    }

    @NonNull
    public double getId() {
        return id;
    }

    @NonNull
    public String getImageLink() {
        return nullToEmpty(imageLink);
    }

    @NonNull
    public String getModifiedDate() {
        return nullToEmpty(modifiedDate);
    }

    @NonNull
    public String getPublishedDate() {
        return nullToEmpty(publishedDate);
    }

    @NonNull
    public String getThumbnailImageLink() {
        return nullToEmpty(thumbnailImageLink);
    }

    @NonNull
    public String getTitle() {
        return nullToEmpty(title);
    }

    @NonNull
    public List<VideoInfo> getVideoInfoList() {
        // As with tags, returns the live list, or an immutable empty list when the field is null.
        return (videoInfos == null) ? Collections.emptyList() : videoInfos;
    }

    @Override
    public int hashCode() {
        // Every StoryInfo returns the same hash, derived from the class's simple name.
        return StoryInfo.class.getSimpleName().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        // Prints the raw fields, so null values show as "null" rather than the empty strings the
        // getters return.
        return "StoryInfo{" +
                "mId='" + id + '\'' +
                ", mTitle='" + title + '\'' +
                ", mContent='" + content + '\'' +
                ", mAttribution='" + attribution + '\'' +
                ", mImageLink='" + imageLink + '\'' +
                ", mCreatedDate='" + createdDate + '\'' +
                ", mContentTagList=" + contentTags +
                ", mModifiedDate='" + modifiedDate + '\'' +
                ", mVideoInfoList=" + videoInfos +
                ", mPublishedDate='" + publishedDate + '\'' +
                ", mThumbnailImageLink='" + thumbnailImageLink + '\'' +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of these writes is the wire format: the Parcel constructor reads them back in
        // exactly this order. Adding a field in only one of the two places would shift every later
        // value.
        dest.writeDouble(this.id);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.imageLink);
        dest.writeString(this.attribution);
        dest.writeString(this.createdDate);
        dest.writeString(this.modifiedDate);
        dest.writeString(this.publishedDate);
        dest.writeString(this.thumbnailImageLink);
        // A null list is replaced with an empty one before writing. As a side effect, this
        // object's contentTags and videoInfos are non-null afterwards, and a reader always
        // receives lists.
        if (contentTags == null) {
            contentTags = Lists.newArrayList();
        }
        dest.writeStringList(this.contentTags);

        if (videoInfos == null) {
            videoInfos = Lists.newArrayList();
        }
        // Each VideoInfo is written through its own writeToParcel, matching the readTypedList with
        // VideoInfo.CREATOR in the Parcel constructor.
        dest.writeTypedList(videoInfos);
    }

    private StoryInfo(Parcel in) {
        this.id = in.readDouble();
        this.title = in.readString();
        this.content = in.readString();
        this.imageLink = in.readString();
        this.attribution = in.readString();
        this.createdDate = in.readString();
        this.modifiedDate = in.readString();
        this.publishedDate = in.readString();
        this.thumbnailImageLink = in.readString();

        // readStringList and readTypedList add into an existing list, so an empty list is created
        // before each read.
        if (contentTags == null) {
            contentTags = Lists.newArrayList();
        }
        in.readStringList(this.contentTags);

        if (videoInfos == null) {
            videoInfos = Lists.newArrayList();
        }
        in.readTypedList(videoInfos, VideoInfo.CREATOR);
    }

    public StoryInfo() {
        super();
    }

    /**
     * One video link of a story, holding its URL and resolution text, copied and parceled field by
     * field. The two strings are written and read in the same order, url then resolution.
     */
    public static class VideoInfo extends Data implements Parcelable {

        public static final Creator<VideoInfo> CREATOR = new Creator<VideoInfo>() {
            @Override
            public VideoInfo createFromParcel(Parcel in) {
                return new VideoInfo(in);
            }

            @Override
            public VideoInfo[] newArray(int size) {
                return new VideoInfo[size];
            }
        };
        @Nullable
        @JsonProperty("Url")
        public String url;

        @Nullable
        @JsonProperty("Resolution")
        public String resolution;

        @Override
        @NonNull
        public Data copy() {
            final VideoInfo newCopy = new VideoInfo();
            newCopy.url = this.url;
            newCopy.resolution = this.resolution;
            return newCopy;
        }

        @NonNull
        public String getResolution() {
            return orEmpty(resolution);
        }

        @NonNull
        public String getURL() {
            return orEmpty(url);
        }

        @Override
        public int hashCode() {
            return VideoInfo.class.getSimpleName().hashCode();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.url);
            dest.writeString(this.resolution);
        }

        public VideoInfo() {
            super();
        }

        private VideoInfo(Parcel in) {
            this.url = in.readString();
            this.resolution = in.readString();
        }

        /**
         * Known resolution labels; RESOLUTION_OTHER covers any text that matches none of the
         * others.
         */
        public enum Resolution {
            RESOLUTION_720P("720p"),
            RESOLUTION_WEB("web"),
            RESOLUTION_480P("480p"),
            RESOLUTION_OTHER("");

            @NonNull
            public final String value;

            Resolution(@NonNull final String value) {
                this.value = value;
            }

            @NonNull
            public static Resolution from(@NonNull final String val) {
                final EnumSet<Resolution> set = EnumSet.allOf(Resolution.class);
                for (final Resolution value : set) {
                    if (value.value.equalsIgnoreCase(val)) {
                        return value;
                    }
                }

                return RESOLUTION_OTHER;
            }
        }
    }
}
