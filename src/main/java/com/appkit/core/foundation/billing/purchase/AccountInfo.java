/*
 * Keeps the subscription's store price in one shared instance: PurchaseHelper.connect writes the
 * package-private field, and screens read it through getPrice.
 */
package com.appkit.core.foundation.billing.purchase;

/** What the store tells of the subscription. */
public final class AccountInfo {
    public static final AccountInfo info = new AccountInfo();

    /** Set when PurchaseHelper connects to the store. */
    String price = "";

    /** The subscription's store price; empty, never null, when the store has none. */
    public String getPrice() {
        return price;
    }
}
