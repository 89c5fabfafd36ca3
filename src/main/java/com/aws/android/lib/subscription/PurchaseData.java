package com.aws.android.lib.subscription;

import java.util.Date;

/**
 * The store's record of one purchase.
 */
public class PurchaseData {
	public String productId;
	public String orderId;
	public String purchaseToken;
	public Date purchaseTime;
}
