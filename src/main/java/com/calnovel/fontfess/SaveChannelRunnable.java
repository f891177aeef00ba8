/*
 * Persists one channel string to the default shared preferences under adChannel; commit writes
 * synchronously on whichever thread runs it.
 */
package com.calnovel.fontfess;

import android.preference.PreferenceManager;

import com.calnovel.fontfess.foundation.app.AppApplication;

public final class SaveChannelRunnable implements Runnable {
    /**
     * Set once by the constructor.
     */
    public final String channel;

    // stores the ad channel taken from the deep link
    @Override
    public final void run() {
        PreferenceManager.getDefaultSharedPreferences(AppApplication.instance).edit().putString("adChannel", this.channel).commit();
    }

    public SaveChannelRunnable(String channel) {
        this.channel = channel;
    }
}
