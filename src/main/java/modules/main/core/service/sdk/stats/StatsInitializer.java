/*
 * Passes the Application to DeepLinkSession.init; the class keeps no state of its own.
 */
package modules.main.core.service.sdk.stats;

import android.app.Application;

import io.deeplink.session.DeepLinkSession;

/** Starts the deep-link (attribution) session that LaunchActivity's links report to. */
public final class StatsInitializer {
    public static void init(Application app) {
        DeepLinkSession.init(app);
    }
}
