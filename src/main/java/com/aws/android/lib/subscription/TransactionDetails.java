/*
 * Wraps a PurchaseInfo and copies its product id, order id, purchase token and purchase time into
 * public final fields. Both constructors fill those copies the same way from
 * purchaseInfo.purchaseData, so parceling writes only the PurchaseInfo and the copies are rebuilt
 * when it is read back. Equality and hashing depend on the order id alone.
 */
package com.aws.android.lib.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;
import java.util.Locale;

public class TransactionDetails  implements Parcelable {

	@Deprecated
	public final String productId;
	@Deprecated
	public final String orderId;
	@Deprecated
	public final Date purchaseDate;
	@Deprecated
	public final String token;
	
	public final PurchaseInfo purchaseInfo;

	public TransactionDetails(PurchaseInfo purchaseInfo) {
		this.purchaseInfo = purchaseInfo;
		// A null purchaseInfo or purchaseData throws NullPointerException here, so callers must
		// pass a fully read purchase.
		productId = purchaseInfo.purchaseData.productId;
		orderId = purchaseInfo.purchaseData.orderId;
		token = purchaseInfo.purchaseData.purchaseToken;
		purchaseDate = purchaseInfo.purchaseData.purchaseTime;
	}


	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || TransactionDetails.class != o.getClass()) return false;

		TransactionDetails that = (TransactionDetails) o;

		// Only orderId decides equality: details for the same order are equal even if token or
		// signature differ, and two null order ids also count as equal.
		return orderId != null ? orderId.equals(that.orderId) : that.orderId == null;
	}

	@Override
	public int hashCode() {
		return orderId != null ? orderId.hashCode() : 0;
	}

	@Override
	public String toString() {
		return String.format(Locale.US, "%s purchased at %s(%s). Token: %s, Signature: %s", productId, purchaseDate, orderId, token, purchaseInfo.signature);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only the nested PurchaseInfo is written; the Parcel constructor reads it back and
		// derives the other four fields from it.
		dest.writeParcelable(this.purchaseInfo, flags);
	}

	public TransactionDetails(Parcel in) {

		// Passing the PurchaseInfo class loader lets the nested Parcelable be found while
		// unmarshalling.
		this.purchaseInfo = in.readParcelable(PurchaseInfo.class.getClassLoader());
		productId = purchaseInfo.purchaseData.productId;
		orderId = purchaseInfo.purchaseData.orderId;
		token = purchaseInfo.purchaseData.purchaseToken;
		purchaseDate = purchaseInfo.purchaseData.purchaseTime;
	}

	public static final Creator<TransactionDetails> CREATOR = new Creator<TransactionDetails>() {
		@Override
		public TransactionDetails createFromParcel(Parcel source) {
			return new TransactionDetails(source);
		}

		@Override
		public TransactionDetails[] newArray(int size) {
			return new TransactionDetails[size];
		}
	};
}
