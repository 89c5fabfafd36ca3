package com.aws.android.lib.subscription;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subscriptions through the store's billing client: connects, loads the products the user owns,
 * describes products, and starts a purchase. Results go to the handler on the main thread.
 */
public class BillingProcessor implements PurchasesUpdatedListener {

	public interface IBillingHandler {
		void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details);

		void onPurchaseHistoryRestored();

		void onBillingError(int errorCode, @Nullable Throwable error);

		void onBillingInitialized();
	}

	private final BillingClient billingClient;
	private final IBillingHandler handler;
	private final Map<String, TransactionDetails> owned = new HashMap<>();
	private final Map<String, SkuDetails> skuDetails = new HashMap<>();
	private boolean initialized;

	public BillingProcessor(Context context, String licenseKey, String merchantId, IBillingHandler handler) {
		this.handler = handler;
		billingClient = BillingClient.newBuilder(context).setListener(this).enablePendingPurchases().build();
		billingClient.startConnection(new BillingClientStateListener() {
			@Override
			public void onBillingSetupFinished(BillingResult result) {
				if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
					reportError(result);
					return;
				}
				initialized = true;
				loadOwnedPurchases();
			}

			@Override
			public void onBillingServiceDisconnected() {
				initialized = false;
			}
		});
	}

	private void loadOwnedPurchases() {
		billingClient.queryPurchasesAsync(BillingClient.SkuType.SUBS, (result, purchases) -> {
			if (result.getResponseCode() == BillingClient.BillingResponseCode.OK) {
				for (Purchase purchase : purchases) {
					owned.put(purchase.getSku(), toDetails(purchase));
				}
			}
			if (handler != null) {
				handler.onBillingInitialized();
				if (!owned.isEmpty()) {
					handler.onPurchaseHistoryRestored();
				}
			}
		});
	}

	private static TransactionDetails toDetails(Purchase purchase) {
		PurchaseData data = new PurchaseData();
		data.productId = purchase.getSku();
		data.orderId = purchase.getOrderId();
		data.purchaseToken = purchase.getPurchaseToken();
		data.purchaseTime = new Date(purchase.getPurchaseTime());
		return new TransactionDetails(new PurchaseInfo(data, null));
	}

	private void reportError(BillingResult result) {
		if (handler != null) {
			handler.onBillingError(result.getResponseCode(), null);
		}
	}

	public boolean isInitialized() {
		return initialized;
	}

	public boolean isSubscribed(String productId) {
		return owned.containsKey(productId);
	}

	public boolean hasPurchased(String productId) {
		return owned.containsKey(productId);
	}

	/** The purchase token of an owned subscription, else "". */
	public String getSubscriptionToken(String productId) {
		TransactionDetails details = owned.get(productId);
		return details != null && details.purchaseInfo.purchaseData.purchaseToken != null
				? details.purchaseInfo.purchaseData.purchaseToken : "";
	}

	/** The price of a product described by querySkuDetailsAsync, else "". */
	public String getProductPrice(String productId) {
		SkuDetails details = skuDetails.get(productId);
		return details != null ? details.getPrice() : "";
	}

	public void querySkuDetailsAsync(List<String> productIds, final SkuDetailsResponseListener listener) {
		SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(productIds).setType(BillingClient.SkuType.SUBS).build();
		billingClient.querySkuDetailsAsync(params, (result, list) -> {
			if (list != null) {
				for (SkuDetails details : list) {
					skuDetails.put(details.getSku(), details);
				}
			}
			listener.onSkuDetailsResponse(result, list);
		});
	}

	/** Starts the store's purchase flow for a product described before. */
	public boolean subscribe(Activity activity, String productId) {
		SkuDetails details = skuDetails.get(productId);
		if (details == null) {
			if (handler != null) {
				handler.onBillingError(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, null);
			}
			return false;
		}
		BillingResult result = billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder().setSkuDetails(details).build());
		return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
	}

	@Override
	public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
		if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || purchases == null) {
			reportError(result);
			return;
		}
		for (Purchase purchase : purchases) {
			TransactionDetails details = toDetails(purchase);
			owned.put(purchase.getSku(), details);
			if (handler != null) {
				handler.onProductPurchased(purchase.getSku(), details);
			}
		}
	}

	public void release() {
		billingClient.endConnection();
		initialized = false;
	}
}
