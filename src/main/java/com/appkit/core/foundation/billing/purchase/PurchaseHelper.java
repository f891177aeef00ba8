/*
 * Single holder of the purchase state. connect builds the store client, records the price in
 * AccountInfo and starts a purchase query. Each later query or purchase returns a fresh
 * SubscriptionState that the store's answer fills, and every answer, whichever call made it, also
 * updates the shared purchased flag that isPurchased reads. connect must run first, since the
 * other calls use the client it creates.
 */
package com.appkit.core.foundation.billing.purchase;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.BillingClient;
import com.appkit.core.foundation.util.SubscriptionState;

import java.util.List;

/**
 * The app's purchase state over the store. The known state is what the store last answered; the
 * store connection is made at app start.
 */
public final class PurchaseHelper {
    /** The subscription that the paywall and the payment screen sell. */
    public static final String SUBSCRIPTION_ID = "fontfess_premium";

    private static final PurchaseHelper INSTANCE = new PurchaseHelper();

    private BillingClient store;
    /**
     * Written from the store's answer and read from any thread, hence volatile; false until an
     * answer says otherwise.
     */
    private volatile boolean purchased;

    public static PurchaseHelper instance() {
        return INSTANCE;
    }

    /** Connects to the store, takes the subscription's price and the purchases it holds. */
    public void connect(Context context) {
        store = new BillingClient(context.getApplicationContext());
        // Reset before the first query so that a reconnect does not keep a previous answer.
        purchased = false;
        String price = store.getPrice(SUBSCRIPTION_ID);
        AccountInfo.info.price = price == null ? "" : price;
        checkSubscription();
    }

    /** The known state, without asking the store. */
    public boolean isPurchased() {
        return purchased;
    }

    /** Asks the store again and returns the known state. */
    public boolean checkState() {
        checkSubscription();
        return purchased;
    }

    /** Gets its value, whether the subscription is held, when the store answers. */
    public SubscriptionState<Boolean> checkSubscription() {
        SubscriptionState<Boolean> state = new SubscriptionState<>();
        store.queryPurchases(answer(state));
        return state;
    }

    /** Runs the store's purchase flow; the value tells whether the subscription is held after it. */
    public SubscriptionState<Boolean> purchase(Activity activity) {
        SubscriptionState<Boolean> state = new SubscriptionState<>();
        store.launchBillingFlow(activity, SUBSCRIPTION_ID, answer(state));
        return state;
    }

    private BillingClient.PurchasesListener answer(final SubscriptionState<Boolean> state) {
        return new BillingClient.PurchasesListener() {
            @Override
            public void onPurchases(List<String> productIds) {
                // Held when the subscription's id is among the returned products:
                // ["fontfess_premium"] gives true, an empty list false.
                purchased = productIds.contains(SUBSCRIPTION_ID);
                state.setValue(purchased);
            }
        };
    }
}
