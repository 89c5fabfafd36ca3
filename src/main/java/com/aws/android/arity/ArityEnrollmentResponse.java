/*
 * Maps the enrollment reply, whose JSON uses single-letter keys, through Jackson into a request
 * id, a status code, error text and a nested ResponseData that holds the token. Both classes are
 * Parcelable. Their parcel constructors read fields in exactly the order writeToParcel writes
 * them. copy() returns a new outer object that shares the same ResponseData instance.
 */
package com.aws.android.arity;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.aws.android.lib.data.Data;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ArityEnrollmentResponse extends Data implements Parcelable {
    @JsonProperty("i")
    @Nullable
    public String requestId;

    @JsonProperty("c")
    public int code;

    @JsonProperty("e")
    @Nullable
    public String error;

    @JsonProperty("r")
    @Nullable
    public ResponseData data;

    @Override
    public Data copy() {
        ArityEnrollmentResponse copy = new ArityEnrollmentResponse();
        copy.requestId = requestId;
        copy.code = code;
        copy.error = error;
        copy.data = data;

        return copy;
    }

    @Override
    public int hashCode() {
        // Returns the same value for every instance, the hash of the simple class name, whatever
        // the field contents.
        return ArityEnrollmentResponse.class.getSimpleName().hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order is requestId, error, code, then data. The Parcel constructor below must
        // read in this same order, or values land in the wrong fields.
        dest.writeString(this.requestId);
        dest.writeString(this.error);
        dest.writeInt(this.code);
        dest.writeParcelable(this.data, flags);
    }

    public static final Creator<ArityEnrollmentResponse> CREATOR = new Creator<ArityEnrollmentResponse>() {
        @Override
        public ArityEnrollmentResponse createFromParcel(Parcel source) {
            return new ArityEnrollmentResponse(source);
        }

        @Override
        public ArityEnrollmentResponse[] newArray(int size) {
            return new ArityEnrollmentResponse[size];
        }
    };

    public ArityEnrollmentResponse(Parcel in) {
        requestId = in.readString();
        error = in.readString();
        code = in.readInt();
        // ResponseData's class loader is passed so the nested Parcelable's class can be resolved
        // while unparcelling.
        data = in.readParcelable(ResponseData.class.getClassLoader());
    }

    /**
     * The no-argument constructor lets Jackson and copy() create an empty instance before its
     * fields are set.
     */
    public ArityEnrollmentResponse() {
        super();
    }

    public static final class ResponseData implements Parcelable {
        @JsonProperty("t")
        @Nullable
        public String token;

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.token);
        }

        public static final Creator<ResponseData> CREATOR = new Creator<ResponseData>() {
            @Override
            public ResponseData createFromParcel(Parcel source) {
                return new ResponseData(source);
            }

            @Override
            public ResponseData[] newArray(int size) {
                return new ResponseData[size];
            }
        };

        public ResponseData(Parcel in) {
            token = in.readString();
        }

        public ResponseData() {
            super();
        }
    }
}
