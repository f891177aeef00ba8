/*
 * Reacts to a purchase's SubscriptionState: a true value starts MainActivity and finishes the
 * activity it was built with, while false or null leaves that screen as it is. SubscriptionState
 * delivers the call on the main thread.
 */
package com.appkit.core;

import android.app.Activity;
import android.content.Intent;

import com.appkit.core.foundation.util.SubscriptionState;
import com.calnovel.fontfess.MainActivity;

/** Observes the paywall's purchase: once paid, the guide screen opens and the paywall finishes. */
public final class PaymentCallback implements SubscriptionState.SubscriptionListener<Boolean> {
    private final Activity activity;

    public PaymentCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(SubscriptionState<Boolean> state) {
        if (Boolean.TRUE.equals(state.peek())) {
            activity.startActivity(new Intent(activity, MainActivity.class));
            activity.finish();
        }
    }
}
