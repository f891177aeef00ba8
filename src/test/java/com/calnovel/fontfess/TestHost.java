/*
 * Acts as the user, the store and the system for the tests, through static helpers over
 * Robolectric's application. enableKeyboard sets what the shadow input manager reports as enabled.
 * drainBackground places a marker task behind EventTracker's queued work and then runs the main
 * looper, so results that background work posts back are in place before a test asserts.
 */
package com.calnovel.fontfess;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.view.inputmethod.InputMethodInfo;
import android.view.inputmethod.InputMethodManager;

import com.android.billingclient.api.BillingClient;
import com.appkit.core.foundation.billing.purchase.PurchaseHelper;

import modules.main.core.service.task.EventTracker;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInputMethodManager;

import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** What the tests do as the user or the system would: pay, enable the keyboard, wait for tasks. */
final class TestHost {
    static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs what the main looper holds now. */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for EventTracker's background tasks given so far, then runs what they posted. */
    static void drainBackground() throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        EventTracker.getInstance().execute(done::countDown);
        // await returns after at most 10 seconds even if the marker never ran, and the test goes
        // on either way.
        done.await(10, TimeUnit.SECONDS);
        idle();
    }

    /** The store gets the subscription, as after a payment, and the app learns it. */
    static void pay() {
        // The grant must be written before checkState, which is how the app learns of it.
        BillingClient.grantPurchase(app(), PurchaseHelper.SUBSCRIPTION_ID);
        PurchaseHelper.instance().checkState();
    }

    /** The user enables (or disables) this app's keyboard in the system settings. */
    static void enableKeyboard(boolean enabled) {
        InputMethodInfo info = new InputMethodInfo(app().getPackageName(),
                "com.calnovel.fontfess.keyboard.AppKeyboardInputService", "Fontfess", null);
        ShadowInputMethodManager imm = shadowOf((InputMethodManager) app().getSystemService(Context.INPUT_METHOD_SERVICE));
        // An empty list is how a disabled keyboard looks to any code that asks the manager for
        // enabled input methods.
        imm.setEnabledInputMethodInfoList(enabled ? Collections.singletonList(info) : Collections.<InputMethodInfo>emptyList());
    }

    /** Counts the system input-method pickers opened; Robolectric's own manager does nothing. */
    @Implements(InputMethodManager.class)
    public static class PickerShadow extends ShadowInputMethodManager {
        static int pickersShown;

        /**
         * This takes effect only in tests that list PickerShadow among their config's shadows;
         * pickersShown is static and never reset here.
         */
        @Implementation
        protected void showInputMethodPicker() {
            pickersShown++;
        }
    }
}
