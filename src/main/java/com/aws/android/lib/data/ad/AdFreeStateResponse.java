/*
 * Models the JSON reply of an ad-free status query as three nested types: AdFreeStateResponse
 * holds a Result, and the Result holds a ReasonData. Jackson fills each one through its public
 * no-argument constructor and annotated fields. Each level can deep-copy itself and write itself
 * to a Parcel, with the parent passing its child to writeParcelable so that the child's CREATOR
 * rebuilds it. getStatus and getAdFreeCommunityId walk the tree with null checks, and the String
 * getters turn a missing value into an empty string.
 */
package com.aws.android.lib.data.ad;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.aws.android.lib.data.Data;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.google.common.base.Optional;

/**
 * AdFreeStateResponse -
 * {
 *     "Code": 1,
 *     "Id": "...",
 *     "ErrorMessage": null,
 *     "Result": {
 *         "Reason": "Community",
 *         "Status": true,
 *         "ReasonData": {
 *             "Id": "..."
 *         }
 *     }
 * }
 *
 *
 * Only interested if the status is true -
 */
public class AdFreeStateResponse extends Data implements Parcelable
{
	/**
	 * Reason data sub-object
	 */
	@SuppressWarnings ("unused")
	public static final class ReasonData extends Data implements Parcelable
	{

		@JsonProperty ("Id")
		@Nullable
		public String id;

		// Expects a non-null argument; getAdFreeCommunityId checks the ReasonData for null before
		// calling this.
		public static String extractId (ReasonData rData)
		{
			return rData.id;
		}

		@Override
		public Data copy ()
		{
			final ReasonData r = new ReasonData();
			r.id = this.id;
			return r;
		}

		@Override
		public int describeContents ()
		{
			return 0;
		}

		@Override
		public int hashCode ()
		{
			// Every ReasonData gets this same hash code, taken from the class's simple name,
			// whatever its id.
			return ReasonData.class.getSimpleName().hashCode();
		}

		@Override
		public void writeToParcel (Parcel dest, int flags)
		{
			dest.writeString(this.id);
		}

		public ReasonData(){} // needed for jackson

		private ReasonData(Parcel in){
			this.id = in.readString();
		}

		public static final Parcelable.Creator<ReasonData> CREATOR = new Parcelable.Creator<ReasonData>() {
			public ReasonData createFromParcel(Parcel in) {
				return new ReasonData(in);
			}
			public ReasonData[] newArray(int size) {
				return new ReasonData[size];
			}
		};

	}

	/**
	 * Result sub-object -
	 */
	@SuppressWarnings ("unused")
	public static final class Result extends Data implements Parcelable
	{
		@JsonProperty ("Reason")
		@Nullable
		public String reason; // not the best name -

		@JsonProperty ("Status")
		public boolean status;

		@JsonProperty ("ReasonData")
		@Nullable
		public ReasonData reasonData;


		static public boolean extractStatus (final Result r)
		{
			return r.status;
		}

		static public String extractReason (final Result r)
		{
			return r.reason;
		}

		static public ReasonData extractReasonData (final Result r)
		{
			return r.reasonData;
		}

		@Override
		public Data copy ()
		{
			final Result r = new Result();
			r.reason = this.reason;
			r.status = this.status;
			// A missing ReasonData stays null in the copy; a present one goes through its own
			// copy, so the two Results never share a ReasonData object.
			if (null != this.reasonData)
			{
				r.reasonData = (ReasonData) this.reasonData.copy();
			}
			return r;
		}

		@Override
		public int describeContents ()
		{
			return 0;
		}

		@Override
		public int hashCode ()
		{
			return Result.class.getSimpleName().hashCode();
		}

		public Result(){} //public default for jackson

		@Override
		public void writeToParcel (Parcel dest, int flags)
		{
			dest.writeString(this.reason);
			// The boolean is written as 1 for true and 0 for false, and the Parcel constructor
			// treats only 1 as true.
			dest.writeInt(this.status ? 1 : 0);
			dest.writeParcelable(this.reasonData, flags);
		}

		// Reads reason, status, reasonData in the same order writeToParcel writes them; reordering
		// either side would shift every later value.
		private Result(Parcel in){
			this.reason = in.readString();
			this.status = (in.readInt() == 1);
			this.reasonData = in.readParcelable(ReasonData.class.getClassLoader());
		}

		public static final Parcelable.Creator<Result> CREATOR = new Parcelable.Creator<Result>() {
			public Result createFromParcel(Parcel in) {
				return new Result(in);
			}
			public Result[] newArray(int size) {
				return new Result[size];
			}
		};

	}

	@JsonProperty("Code")
	public int code;

	@JsonProperty("Id")
	@Nullable
	public String id;

	@JsonProperty("ErrorMessage")
	@Nullable
	public String errorMessage;

	@JsonProperty("Result")
	@Nullable
	public Result result;

	@Override
	public Data copy ()
	{
		final AdFreeStateResponse a = new AdFreeStateResponse();
		a.id = this.id;
		a.code = this.code;
		a.errorMessage = this.errorMessage;
		// The Result is deep-copied when present, so changes to the copy's Result leave this
		// response alone.
		if (null != this.result)
		{
			a.result = (Result) this.result.copy();
		}
		return a;
	}

	@NonNull
	public static String nullToEmpty(@Nullable String str){
		// Example: null gives "", while "abc" comes back unchanged.
		return (null==str)?"":str;
	}

	@NonNull
	public Optional<String> getAdFreeCommunityId()
	{
		// The id is returned only when Status is true, Reason equals "Community" ignoring case,
		// and ReasonData is present. For Reason "community" with ReasonData Id "42" the result is
		// Optional.of("42"). Status false or Reason "Promo" gives absent, and so does a null Id,
		// through fromNullable.
		if (getStatus()
				&& null != result
				&& "Community".equalsIgnoreCase(Result.extractReason(this.result)))
		{
			if (null != Result.extractReasonData(this.result))
			{
				return Optional.fromNullable(ReasonData.extractId(Result.extractReasonData(this.result)));
			}
		}
		return Optional.absent();
	}

	public int getCode()
	{
		return code;
	}

	@NonNull
	public String getErrorMessage()
	{
		return nullToEmpty(errorMessage);
	}

	@NonNull
	public String getId()
	{
		return nullToEmpty(id);
	}

	/**
	 * Status gets a little convoluted -
	 * @return true if the status is true or false otherwise
	 */
	public boolean getStatus()
	{
		// A response without a Result counts as status false instead of throwing.
		return (null != result && Result.extractStatus(result));

	}

	@Override
	public int describeContents ()
	{
		return 0;
	}

	@Override
	public int hashCode ()
	{
		return AdFreeStateResponse.class.getSimpleName().hashCode();
	}

	public AdFreeStateResponse(){} //public default for jackson

	@Override
	public void writeToParcel (Parcel dest, int flags)
	{
		dest.writeInt(this.code);
		dest.writeString(this.id);
		dest.writeString(this.errorMessage);
		dest.writeParcelable(this.result, flags);
	}

	/**
	 * Reads code, id, errorMessage, result in the order writeToParcel wrote them; the nested
	 * Result is rebuilt with Result's class loader.
	 */
	private AdFreeStateResponse(Parcel in){
		this.code = in.readInt();
		this.id = in.readString();
		this.errorMessage = in.readString();
		this.result = in.readParcelable(Result.class.getClassLoader());
	}

	public static final Parcelable.Creator<AdFreeStateResponse> CREATOR = new Parcelable.Creator<AdFreeStateResponse>() {
		public AdFreeStateResponse createFromParcel(Parcel in) {
			return new AdFreeStateResponse(in);
		}
		public AdFreeStateResponse[] newArray(int size) {
			return new AdFreeStateResponse[size];
		}
	};
}
