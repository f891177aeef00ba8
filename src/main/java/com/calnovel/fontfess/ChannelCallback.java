/*
 * Handles deep-link session results: on success with a non-empty ~channel value in the referring
 * parameters, it queues a SaveChannelRunnable on EventTracker to store that channel.
 */
package com.calnovel.fontfess;

import android.text.TextUtils;

import io.deeplink.session.DeepLinkSession;
import io.deeplink.session.SessionError;

import modules.main.core.service.task.EventTracker;

import org.json.JSONObject;

public final class ChannelCallback implements DeepLinkSession.SessionCallback {
    public static final ChannelCallback INSTANCE = new ChannelCallback();

    @Override
    public final void onSessionResult(JSONObject referringParams, SessionError error) {
        if (error == null) {
            // A missing key yields the empty default, which the next check skips.
            String channel = referringParams.optString("~channel", "");
            if (!TextUtils.isEmpty(channel)) {
                EventTracker.getInstance().execute(new SaveChannelRunnable(channel));
            }
        }
    }
}
