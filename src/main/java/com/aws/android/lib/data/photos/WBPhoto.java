package com.aws.android.lib.data.photos;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One photo of an album: who took it where and when, its comment and tags, and its image in four
 * sizes.
 */
public class WBPhoto implements Parcelable {
    private String photoId;
    private String userName;
    private String comment;
    private String locationName;
    private String latitude;
    private String longitude;
    private String submittedUTCDate;
    private String takenDate;
    private String tags;
    private String thumbnailUrl;
    private String smallUrl;
    private String largeUrl;
    private String fullUrl;

    public WBPhoto() {
    }

    protected WBPhoto(Parcel in) {
        photoId = in.readString();
        userName = in.readString();
        comment = in.readString();
        locationName = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        submittedUTCDate = in.readString();
        takenDate = in.readString();
        tags = in.readString();
        thumbnailUrl = in.readString();
        smallUrl = in.readString();
        largeUrl = in.readString();
        fullUrl = in.readString();
    }

    public static final Creator<WBPhoto> CREATOR = new Creator<WBPhoto>() {
        @Override
        public WBPhoto createFromParcel(Parcel in) {
            return new WBPhoto(in);
        }

        @Override
        public WBPhoto[] newArray(int size) {
            return new WBPhoto[size];
        }
    };

    public String getPhotoId() {
        return photoId;
    }

    public void setPhotoId(String photoId) {
        this.photoId = photoId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSubmittedUTCDate() {
        return submittedUTCDate;
    }

    public void setSubmittedUTCDate(String submittedUTCDate) {
        this.submittedUTCDate = submittedUTCDate;
    }

    public String getTakenDate() {
        return takenDate;
    }

    public void setTakenDate(String takenDate) {
        this.takenDate = takenDate;
    }

    public String getTags() {
        return tags;
    }

    public void setTags(String tags) {
        this.tags = tags;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getSmallUrl() {
        return smallUrl;
    }

    public void setSmallUrl(String smallUrl) {
        this.smallUrl = smallUrl;
    }

    public String getLargeUrl() {
        return largeUrl;
    }

    public void setLargeUrl(String largeUrl) {
        this.largeUrl = largeUrl;
    }

    public String getFullUrl() {
        return fullUrl;
    }

    public void setFullUrl(String fullUrl) {
        this.fullUrl = fullUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(photoId);
        dest.writeString(userName);
        dest.writeString(comment);
        dest.writeString(locationName);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(submittedUTCDate);
        dest.writeString(takenDate);
        dest.writeString(tags);
        dest.writeString(thumbnailUrl);
        dest.writeString(smallUrl);
        dest.writeString(largeUrl);
        dest.writeString(fullUrl);
    }
}
