/*
 * Holds a nullable key and value string and makes them Parcelable: writeToParcel writes key then
 * value, and CREATOR rebuilds an instance through the private Parcel constructor, which must read
 * them back in that same order.
 */
package com.aws.android.app.data;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.gson.annotations.SerializedName;

/**
 * Key/value pair that can be passed through a {@link Parcel}.
 */
public class ContentProperty implements Parcelable {

   @Nullable
   @SerializedName("Key")
   public String key;

   @Nullable
   @SerializedName("Value")
   public String value;

   @Override
   public int describeContents() {
      return 0;
   }

   @Override
   public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(key);
      dest.writeString(value);
   }

   public ContentProperty() {
   }

   /**
    * Reads in the order writeToParcel wrote; swapping the two reads would swap key and value.
    */
   private ContentProperty(final Parcel in ) {
      key = in.readString();
      value = in.readString();
   }

   public static final Creator<ContentProperty> CREATOR = new Creator<ContentProperty>() {
      @Override
      public ContentProperty createFromParcel(Parcel in ) {
         return new ContentProperty(in );
      }

      @Override 
      public ContentProperty[] newArray(int size) {
         return new ContentProperty[size];
      }
   };

}
