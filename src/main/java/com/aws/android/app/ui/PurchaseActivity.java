package com.aws.android.app.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.aws.android.ad.AdManager;
import com.aws.android.arity.ArityManager;
import com.aws.android.elite.R;
import com.aws.android.lib.Constants;
import com.aws.android.lib.device.LogImpl;
import com.aws.android.lib.subscription.BillingProcessor;
import com.aws.android.lib.subscription.TransactionDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity to display purchase options for ad removal subscriptions
 */

public class PurchaseActivity extends BaseActivity {

    public static final String TAG = PurchaseActivity.class.getSimpleName();

    //Buttons for 1 year and 1 month subscriptions
    public Button yearlySubscribeButton;
    public Button monthlySubscribeButton;

    //Product ids of subscription items
    public String yearlyProductId;
    public String monthlyProductId;

    //billing
    public BillingProcessor billingProcessor;

    /* Abstract method declaration */
    @Override public void on_Home_Icon_Clicked() { }
    @Override public void updateChildActivityName() { }
    @Override public void setProgressBar(boolean showProgressBar) { }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase);

        //get ui
        yearlySubscribeButton = (Button) findViewById(R.id.yearlySubscribeButton);
        monthlySubscribeButton = (Button) findViewById(R.id.monthlySubscribeButton);
        Button sendFeedback = (Button) findViewById(R.id.sendFeedbackButton);

        //get product ids
        yearlyProductId = getString(R.string.SUBSCRIPTION_1YR_PRODUCT_ID);
        monthlyProductId = getString(R.string.SUBSCRIPTION_1MONTH_PRODUCT_ID);

        // Billing is created before the first refresh; that refresh does nothing until billing
        // reports ready, and onBillingInitialized refreshes again.
        initBilling();
        refreshPurchaseState();
    }

    @Override
    public void onDestroy() {
        // Billing is released before super so it does not outlive the activity.
        releaseBilling();
        super.onDestroy();
    }

    @Override
    public void setUpActionBar() {

        mActionbar_image_Home.setVisibility(View.GONE);

        if (mAlertIconContainer != null) {
            mAlertIconContainer.setVisibility(View.INVISIBLE);
        }
        mActionBar.setDisplayShowCustomEnabled(true);
        mActionBar.setDisplayShowHomeEnabled(false);
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        mActionBar.setDisplayShowTitleEnabled(true);

        mActionbar_textview_location_label.setVisibility(View.VISIBLE);
        mActionbar_textview_location_label.setText(R.string.ad_free_subscription);
        mLocationNameLayout.setVisibility(View.GONE);

    }

    /**
     * Create a BillingProcessor
     */
    public final void initBilling() {
        // The handler callbacks keep the buttons in step with purchase state as billing events
        // arrive.
        billingProcessor = new BillingProcessor(this, getString(R.string.BASE_64_KEY), Constants.nullString, new BillingProcessor.IBillingHandler() {

            @Override
            public void onProductPurchased(@NonNull String productId, @Nullable TransactionDetails details) {
                LogImpl.getInstance().d(TAG + " onProductPurchased " + productId);
                refreshPurchaseState();
                // The state is refreshed first, then onPurchaseComplete finishes the activity.
                onPurchaseComplete(productId);
            }

            @Override
            public void onBillingError(final int errorCode, @Nullable Throwable throwable) {
                LogImpl.getInstance().d(TAG + " onBillingError " + errorCode);
            }

            @Override
            public void onBillingInitialized() {
                LogImpl.getInstance().d(TAG + " onBillingInitialized ");
                refreshPurchaseState();
            }

            @Override
            public void onPurchaseHistoryRestored() {
                LogImpl.getInstance().d(TAG + " onPurchaseHistoryRestored ");
                refreshPurchaseState();

                //if the product is in the restored history we treat it as purchased and call purchase completed.
                if (isProductPurchased(yearlyProductId)) {
                    onPurchaseComplete(yearlyProductId);
                }

                if (isProductPurchased(monthlyProductId)) {
                    onPurchaseComplete(monthlyProductId);
                }
            }
        });
    }

    /**
     * @return true if BillingProcessor is ready
     */
    public final boolean isBillingReady() {
        return billingProcessor != null && billingProcessor.isInitialized();
    }


    /**
     * @param productId product id to check
     * @return return true if product has been purchased.
     */
    public final boolean isProductPurchased(final String productId) {
        return billingProcessor != null && billingProcessor.hasPurchased(productId);
    }

    /**
     * Purchase is complete or subscription has restored
     */
    public final void onPurchaseComplete(final String productId) {
        //disable ads and store info about the purchase
        AdManager.setAdsEnabled(this, false);
        // Product ids compare ignoring case; an id matching neither stores no price but still
        // disables ads.
        if (productId.equalsIgnoreCase(yearlyProductId)) {
            // getPrice returns "" when billing is gone, so an empty value may be stored.
            AdManager.putStringPref(this, "subscription_token", getPrice(yearlyProductId));
        } else if (productId.equalsIgnoreCase(monthlyProductId)) {
            AdManager.putStringPref(this, "monthly_subscription_token", getPrice(monthlyProductId));
        }

        ArityManager.getInstance().shutdownArity();

        //broadcast signals applied changes
        broadcastRefresh();
        finish();
    }

    /**
     * Release billing
     */
    public final void releaseBilling() {
        if (billingProcessor != null) {
            billingProcessor.release();
        }
    }

    /**
     * signal changes
     */
    public final void broadcastRefresh() {
        Intent intent = new Intent();
        intent.setAction("com.aws.action.elite.ACTION_REFRESH_APP");
        // The broadcast is local to this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /**
     * Launch feedback activity
     */
    public final void openFeedback() {
        Intent intent = new Intent(this, SendFeedbackActivity.class);
        intent.putExtra("SubscriptionFeedbackEmailSubject", true);
        startActivity(intent);
    }


    /**
     * Start subscription flow
     *
     * @param productId sku to start subscription for
     */
    public final void startSubscription(final String productId) {
        if (isBillingReady()) {
            billingProcessor.subscribe(this, productId);
        } else {
            LogImpl.getInstance().d(TAG + " Billing not initialized. ");
        }
    }

    /**
     * @param productId product id to check
     * @return get the price for a given sku item
     */
    public final String getPrice(final String productId) {
        // Empty string, not null, when billing is not available.
        return billingProcessor != null ? billingProcessor.getProductPrice(productId) : "";
    }

    /**
     * Query the sku details for this product id and it's history for subscription
     *
     * @param skuList  skulist to query.
     * @param callback handle the sku details response.
     */
    public final void querySkuDetails(final ArrayList<String> skuList, SkuDetailsResponseListener callback) {
        // With no billing the query is dropped and the callback never runs.
        if (billingProcessor != null) {
            billingProcessor.querySkuDetailsAsync(skuList, callback);
        }
    }

    /**
     * Refresh subscription state
     * Update the skus that are in the app and also their purchase states
     */
    public final void refreshPurchaseState() {
        // Nothing happens until billing is ready, so the buttons keep their layout text meanwhile.
        if (isBillingReady()) {
            // Purchase flags are captured now and passed to both async callbacks, so a late
            // callback shows the state at query time.
            final boolean isYearlyPurchased = isProductPurchased(yearlyProductId);
            final boolean isMonthlyPurchased = isProductPurchased(monthlyProductId);

            ArrayList<String> skuList = new ArrayList<>();
            skuList.add(yearlyProductId);

            // Each sku is queried alone so each reply updates only its own button.
            querySkuDetails(skuList, (result, skuDetails) -> onYearlySkuDetails(isYearlyPurchased, result, skuDetails));

            ArrayList<String> skuListOne = new ArrayList<>();
            skuListOne.add(monthlyProductId);

            querySkuDetails(skuListOne, (result, skuDetails) -> onMonthlySkuDetails(isMonthlyPurchased, result, skuDetails));

            // Enabled state and alpha are set from the flags at once, without waiting for sku
            // details.
            runOnUiThread(() -> updateButtonStates(isYearlyPurchased, isMonthlyPurchased));
        }
    }

    /**
     * Handle the sku details for the yearly sku.
     * Update the button state to purchased if current or update the price once sku details are available.
     *
     * @param currentlyPurchased if this product is currently purchased or not
     * @param result             sku details response code
     * @param skuDetails         sku details for the yearly sku.
     */
    private void onYearlySkuDetails(final boolean currentlyPurchased, BillingResult result, List<SkuDetails> skuDetails) {
        // Response code 0 is success; anything else only logs and leaves the button unchanged.
        if (result.getResponseCode() == 0) {
            if (skuDetails != null && skuDetails.size() > 0) {
                Log.i(TAG, TAG + " WBIAB SKUDetails Size " + skuDetails.size());
                for (SkuDetails sku : skuDetails) {
                    Log.i(TAG, TAG + " WBIAB SKUDetails  " + sku.getSku());
                    // Only the entry matching the yearly id updates the button; UI work is posted
                    // to the main thread because the callback may arrive off it.
                    if (sku.getSku().equalsIgnoreCase(yearlyProductId)) {
                        runOnUiThread(() -> updateYearlyButton(currentlyPurchased, sku));
                    }
                }
            } else {
                // handle empty
                Log.i(TAG, TAG + " WBIAB SKUDetails Empty ");
            }
        } else {
            // handle failure
            Log.i(TAG, TAG + " WBIAB SKUDetails Error  " + result.getResponseCode());
        }
    }

    /**
     * Handle the sku details for the monthly sku.
     * Update the button state to purchased if current or update the price once sku details are available.
     *
     * @param currentlyPurchased if this product is currently purchased or not
     * @param result             sku details response code
     * @param skuDetails         sku details for the monthly sku.
     */
    private void onMonthlySkuDetails(final boolean currentlyPurchased, BillingResult result, List<SkuDetails> skuDetails) {
        if (result.getResponseCode() == 0) {
            if (skuDetails != null && skuDetails.size() > 0) {
                Log.i(TAG, TAG + " WBIAB SKUDetails Size " + skuDetails.size());
                for (SkuDetails sku : skuDetails) {
                    Log.i(TAG, TAG + " WBIAB SKUDetails  " + sku.getSku());
                    if (sku.getSku().equalsIgnoreCase(monthlyProductId)) {
                        runOnUiThread(() -> updateMonthlyButton(currentlyPurchased, sku));
                    }
                }
            } else {
                // handle empty
                Log.i(TAG, TAG + " WBIAB SKUDetails Empty ");
            }
        } else {
            // handle failure
            Log.i(TAG, TAG + " WBIAB SKUDetails Error  " + result.getResponseCode());
        }
    }

    /**
     * Update the state for the yearly sku
     *
     * @param currentlyPurchased if this product is currently purchased or not
     * @param skuDetails         this should never be null if the given sku details were requested.
     */
    private void updateYearlyButton(final boolean currentlyPurchased, @NonNull SkuDetails skuDetails) {
        // A purchased product shows the purchased label; otherwise the price string is filled into
        // the subscription text.
        yearlySubscribeButton.setText(currentlyPurchased ? getString(R.string.purchased) : getString(R.string.purchase_subscription, skuDetails.getPrice()));
    }

    /**
     * Update the state for the monthly sku
     *
     * @param currentlyPurchased if this product is currently purchased or not
     * @param skuDetails         this should never be null if the given sku details were requested.
     */
    private void updateMonthlyButton(final boolean currentlyPurchased, @NonNull SkuDetails skuDetails) {
        monthlySubscribeButton.setText(currentlyPurchased ? getString(R.string.purchased) : getString(R.string.purchase_subscription_month, skuDetails.getPrice()));
    }

    /**
     * Update the button state given the product purchases.
     */
    private void updateButtonStates(boolean yearly, boolean monthly) {
        yearlySubscribeButton.setEnabled(!yearly);
        // Purchased buttons are disabled and drawn at half opacity; unpurchased ones are fully
        // opaque.
        yearlySubscribeButton.setAlpha(yearly ? 0.5f : 1.0f);
        if (yearly) {
            yearlySubscribeButton.setText(R.string.purchased);
        }

        monthlySubscribeButton.setEnabled(!monthly);
        monthlySubscribeButton.setAlpha(monthly ? 0.5f : 1.0f);
        if (monthly) {
            monthlySubscribeButton.setText(R.string.purchased);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.yearlySubscribeButton: {
                startSubscription(yearlyProductId);
                break;
            }
            case R.id.monthlySubscribeButton: {
                startSubscription(monthlyProductId);
                break;
            }
            case R.id.sendFeedbackButton: {
                openFeedback();
                break;
            }
        }

    }
}
