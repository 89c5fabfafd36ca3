package com.aws.android.app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.aws.android.ad.AdManager;
import com.aws.android.elite.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The ad-free purchase: the store stand-in takes no payment, so ads stay on; only a subscription that the test grants turns them off. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseActivityTest {

    @After
    public void resetStore() {
        BillingClient.Store.resetForTest();
    }

    @Test
    public void unpaidKeepsAdsAndAGrantedSubscriptionTurnsThemOff() {
        String yearly = RuntimeEnvironment.getApplication().getString(R.string.SUBSCRIPTION_1YR_PRODUCT_ID);
        BillingClient.Store.offerForTest(yearly, BillingClient.SkuType.SUBS, "$19.99");
        try (ActivityController<PurchaseActivity> c = Robolectric.buildActivity(PurchaseActivity.class).setup()) {
            PurchaseActivity screen = c.get();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(screen.getString(R.string.purchase_subscription, "$19.99"), screen.yearlySubscribeButton.getText().toString());

            screen.yearlySubscribeButton.performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(screen.isFinishing());
            assertFalse(screen.isProductPurchased(yearly));
            assertTrue(AdManager.areAdsEnabled(screen));
        }

        BillingClient.Store.grantForTest(yearly, "token-1");
        try (ActivityController<PurchaseActivity> c = Robolectric.buildActivity(PurchaseActivity.class).setup()) {
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(c.get().isFinishing());
            assertFalse(AdManager.areAdsEnabled(c.get()));
        }
    }
}
