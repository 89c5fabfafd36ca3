package com.aws.android.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

/**
 * One card of the content list (ContentListResponse.result): its type picks the card's fragment,
 * its name is the key of the user's saved card order (equality goes by type).
 */
public class Content implements Parcelable {

    @Nullable
    @SerializedName("Id")
    public String id;
    @Nullable
    @SerializedName("Type")
    public String type;
    @Nullable
    @SerializedName("Title")
    public String title;
    @Nullable
    @SerializedName("Name")
    public String name;
    @Nullable
    @SerializedName("Category")
    public String category;
    @Nullable
    @SerializedName("PlacementId")
    public String placementId;
    @Nullable
    @SerializedName("Card")
    public String card;
    @Nullable
    @SerializedName("Properties")
    public ContentProperty[] properties;

    public Content() {
    }

    private Content(Parcel in) {
        id = in.readString();
        type = in.readString();
        title = in.readString();
        name = in.readString();
        category = in.readString();
        placementId = in.readString();
        card = in.readString();
        properties = in.createTypedArray(ContentProperty.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeString(name);
        dest.writeString(category);
        dest.writeString(placementId);
        dest.writeString(card);
        dest.writeTypedArray(properties, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Content && Objects.equals(type, ((Content) o).type);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(type);
    }

    public static final Creator<Content> CREATOR = new Creator<Content>() {
        @Override
        public Content createFromParcel(Parcel in) {
            return new Content(in);
        }

        @Override
        public Content[] newArray(int size) {
            return new Content[size];
        }
    };
}
