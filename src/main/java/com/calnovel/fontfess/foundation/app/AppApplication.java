/*
 * Sets up the application: it publishes itself through a static field, starts three services in
 * onCreate and keeps a running count of live activities. The SDK is initialised first, then
 * EventTracker runs with a TrackerListener, then stats start. The lifecycle callbacks registered
 * last raise the count on each create and lower it on each destroy.
 */
package com.calnovel.fontfess.foundation.app;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import modules.main.core.service.sdk.SdkInitializer;
import modules.main.core.service.sdk.stats.StatsInitializer;
import modules.main.core.service.task.EventTracker;
import modules.main.core.service.tracking.TrackerListener;

public class AppApplication extends Application {

    public AppApplication() {
        // Set in the constructor, before onCreate, so code such as the keyboard service's asset
        // loading can reach the application context through instance.
        instance = this;
    }
    public static AppApplication instance;

    public int activityCount;

    @Override
    public void onCreate() {
        super.onCreate();

        SdkInitializer.init(this);

        EventTracker.getInstance().execute(this, new TrackerListener());

        StatsInitializer.init(this);

        this.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // The count is created minus destroyed, so an activity that is stopped but not
                // destroyed still counts.
                activityCount++;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                activityCount--;
            }
        });
    }
}
