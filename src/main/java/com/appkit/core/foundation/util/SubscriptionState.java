/*
 * Holds one value that may arrive later: setValue stores it and posts each registered listener to
 * the main looper, and observe posts a late listener at once if a value is already set. Listeners
 * are never removed, so another setValue notifies them all again.
 */
package com.appkit.core.foundation.util;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * A value that may come later, such as the store's answer. Observers are told on the main thread
 * once the value is set, also when they observe after that.
 */
public class SubscriptionState<T> {
    public T value;
    /**
     * Separates a value set to null from no value yet.
     */
    private boolean set;
    private final List<SubscriptionListener<T>> listeners = new ArrayList<>();

    public interface SubscriptionListener<T> {
        void onChanged(SubscriptionState<T> state);
    }

    public synchronized boolean hasValue() {
        return set;
    }

    public synchronized T peek() {
        return value;
    }

    public synchronized void setValue(T value) {
        this.value = value;
        this.set = true;
        for (SubscriptionListener<T> listener : listeners) {
            post(listener);
        }
    }

    public synchronized void observe(SubscriptionListener<T> listener) {
        listeners.add(listener);
        if (set) {
            post(listener);
        }
    }

    private void post(final SubscriptionListener<T> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Runs later and reads the state then, so two setValue calls before delivery both
                // show the second value.
                listener.onChanged(SubscriptionState.this);
            }
        });
    }
}
