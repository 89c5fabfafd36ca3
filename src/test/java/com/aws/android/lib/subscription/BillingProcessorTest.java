package com.aws.android.lib.subscription;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BillingProcessorTest {

    private final List<String> events = new ArrayList<>();

    private final BillingProcessor.IBillingHandler handler = new BillingProcessor.IBillingHandler() {
        @Override
        public void onProductPurchased(String productId, TransactionDetails details) {
            events.add("purchased " + productId);
        }

        @Override
        public void onPurchaseHistoryRestored() {
            events.add("restored");
        }

        @Override
        public void onBillingError(int errorCode, Throwable error) {
            events.add("error " + errorCode);
        }

        @Override
        public void onBillingInitialized() {
            events.add("initialized");
        }
    };

    @After
    public void resetStore() {
        BillingClient.Store.resetForTest();
    }

    private BillingProcessor start() {
        BillingProcessor processor = new BillingProcessor(RuntimeEnvironment.getApplication(), "", "", handler);
        shadowOf(Looper.getMainLooper()).idle();
        return processor;
    }

    @Test
    public void storeAnswersUnpaidAndTakesNoPayment() {
        BillingClient.Store.offerForTest("yearly", BillingClient.SkuType.SUBS, "$19.99");
        BillingProcessor processor = start();
        assertTrue(processor.isInitialized());
        assertEquals(Collections.singletonList("initialized"), events);
        assertFalse(processor.isSubscribed("yearly"));
        assertEquals("", processor.getSubscriptionToken("yearly"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // a product not described yet can't be bought
        assertFalse(processor.subscribe(activity, "yearly"));
        assertEquals("error " + BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, events.get(1));

        processor.querySkuDetailsAsync(Collections.singletonList("yearly"), (result, details) -> events.add("details " + details.size()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("$19.99", processor.getProductPrice("yearly"));

        assertFalse(processor.subscribe(activity, "yearly"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("error " + BillingClient.BillingResponseCode.BILLING_UNAVAILABLE, events.get(events.size() - 1));
        assertFalse(processor.isSubscribed("yearly"));
    }

    @Test
    public void ownedSubscriptionIsRestoredWithItsToken() {
        BillingClient.Store.grantForTest("monthly", "token-1");
        BillingProcessor processor = start();
        assertEquals(java.util.Arrays.asList("initialized", "restored"), events);
        assertTrue(processor.isSubscribed("monthly"));
        assertTrue(processor.hasPurchased("monthly"));
        assertEquals("token-1", processor.getSubscriptionToken("monthly"));
        assertFalse(processor.isSubscribed("yearly"));
    }
}
