package io.deeplink.session;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * STAND-IN for a deep-link (attribution) SDK, which no registry here serves. Where the real
 * service looks the link up on its servers, this works the referring params out of the link
 * itself: its "channel" query parameter becomes "~channel". A session started before init, which
 * the app calls at start, gets a SessionError.
 */
public final class DeepLinkSession {
    private static boolean initialized;

    public static void init(Context context) {
        initialized = true;
    }

    public static SessionBuilder create(Activity activity) {
        return new SessionBuilder(activity);
    }

    public interface SessionCallback {
        void onSessionResult(JSONObject referringParams, SessionError error);
    }

    public static final class SessionBuilder {
        public SessionCallback callback;
        /** The link that opened the activity. */
        public Uri data;
        /** The session comes from onNewIntent: the link is the activity's current intent data. */
        public boolean fromNewIntent;

        private final Activity activity;

        SessionBuilder(Activity activity) {
            this.activity = activity;
        }

        public void start() {
            if (!initialized) {
                callback.onSessionResult(new JSONObject(), new SessionError("DeepLinkSession.init was not called"));
                return;
            }
            Uri link = fromNewIntent ? activity.getIntent().getData() : data;
            JSONObject params = new JSONObject();
            try {
                String channel = link != null && link.isHierarchical() ? link.getQueryParameter("channel") : null;
                if (channel != null) {
                    params.put("~channel", channel);
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            callback.onSessionResult(params, null);
        }
    }
}
