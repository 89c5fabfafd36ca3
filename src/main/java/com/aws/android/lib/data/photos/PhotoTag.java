package com.aws.android.lib.data.photos;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A tag that a photo can carry; tags sort by the name shown, ignoring case.
 */
public class PhotoTag implements Parcelable, Comparable<PhotoTag> {
    private final String displayName;
    private final String tag;

    public PhotoTag(PhotoTagParser parser) {
        displayName = parser.getDisplayName();
        tag = parser.getTag();
    }

    protected PhotoTag(Parcel in) {
        displayName = in.readString();
        tag = in.readString();
    }

    public static final Creator<PhotoTag> CREATOR = new Creator<PhotoTag>() {
        @Override
        public PhotoTag createFromParcel(Parcel in) {
            return new PhotoTag(in);
        }

        @Override
        public PhotoTag[] newArray(int size) {
            return new PhotoTag[size];
        }
    };

    public String getDisplayName() {
        return displayName;
    }

    public String getTag() {
        return tag;
    }

    @Override
    public int compareTo(PhotoTag other) {
        String a = displayName == null ? "" : displayName;
        String b = other.displayName == null ? "" : other.displayName;
        return a.compareToIgnoreCase(b);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PhotoTag && tag != null && tag.equals(((PhotoTag) o).tag);
    }

    @Override
    public int hashCode() {
        return tag == null ? 0 : tag.hashCode();
    }

    /** The name shown, as the tag list's rows show it. */
    @Override
    public String toString() {
        return displayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(displayName);
        dest.writeString(tag);
    }
}
