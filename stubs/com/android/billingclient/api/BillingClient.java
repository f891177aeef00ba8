/*
 * Unlike Play Billing, whose purchase flow opens Google Play's payment screen and whose answers
 * arrive asynchronously, every listener here is called before the method returns, and
 * grantPurchase has no Play counterpart.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * STAND-IN for Google Play's billing library, which Maven Central does not serve. It plays the
 * store for this device's account, with only what PurchaseHelper calls: it holds the
 * subscription products with their prices and the purchases the account owns, kept in a private
 * preferences file. The account starts with none, so every user is unpaid; a purchase flow ends
 * without a purchase. Only grantPurchase, which nothing but a test calls, gives one.
 */
public final class BillingClient {
    private static final String OWNED_FILE = "billing_stand_in_owned";
    private static final Map<String, String> PRICES = new HashMap<>();

    static {
        PRICES.put("fontfess_premium", "$4.99");
    }

    private final Context context;

    public interface PurchasesListener {
        void onPurchases(List<String> productIds);
    }

    public BillingClient(Context context) {
        this.context = context;
    }

    /** The product's price as the store shows it, or null for a product it does not sell. */
    public String getPrice(String productId) {
        return PRICES.get(productId);
    }

    /** Answers with the products the account owns. */
    public void queryPurchases(PurchasesListener listener) {
        listener.onPurchases(owned(context));
    }

    /**
     * The purchase flow: no payment can be made here, so it ends as if the user cancelled, and
     * the answer holds only what the account already owns.
     */
    public void launchBillingFlow(Activity activity, String productId, PurchasesListener listener) {
        listener.onPurchases(owned(context));
    }

    /** Gives the account a purchase, as a payment would; for tests only. */
    public static void grantPurchase(Context context, String productId) {
        prefs(context).edit().putBoolean(productId, true).commit();
    }

    private static List<String> owned(Context context) {
        return new ArrayList<>(prefs(context).getAll().keySet());
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(OWNED_FILE, Context.MODE_PRIVATE);
    }
}
