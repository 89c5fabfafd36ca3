package com.aws.android.lib.subscription;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

/**
 * A purchase as the store reported it, with the store's signature of it.
 */
public class PurchaseInfo implements Parcelable {
	public final PurchaseData purchaseData;
	public final String signature;

	public PurchaseInfo(PurchaseData purchaseData, String signature) {
		this.purchaseData = purchaseData;
		this.signature = signature;
	}

	protected PurchaseInfo(Parcel in) {
		purchaseData = new PurchaseData();
		purchaseData.productId = in.readString();
		purchaseData.orderId = in.readString();
		purchaseData.purchaseToken = in.readString();
		long time = in.readLong();
		purchaseData.purchaseTime = time < 0 ? null : new Date(time);
		signature = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(purchaseData.productId);
		dest.writeString(purchaseData.orderId);
		dest.writeString(purchaseData.purchaseToken);
		dest.writeLong(purchaseData.purchaseTime == null ? -1 : purchaseData.purchaseTime.getTime());
		dest.writeString(signature);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<PurchaseInfo> CREATOR = new Creator<PurchaseInfo>() {
		@Override
		public PurchaseInfo createFromParcel(Parcel source) {
			return new PurchaseInfo(source);
		}

		@Override
		public PurchaseInfo[] newArray(int size) {
			return new PurchaseInfo[size];
		}
	};
}
