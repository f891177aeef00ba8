/*
 * Checks what the app's Application sets up at start, under Robolectric. The Config makes
 * Robolectric create NewProcess, which blanks the static key data before the real onCreate runs,
 * so the app has to load that data itself. The test reads the results, waiting for background work
 * before it checks the key data. It then drives one activity through its lifecycle to watch
 * activityCount rise and fall.
 */
package com.calnovel.fontfess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appkit.core.foundation.billing.purchase.AccountInfo;
import com.calnovel.fontfess.foundation.app.AppApplication;
import com.facebook.drawee.backends.pipeline.Fresco;

import common.shared.util.app.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** What AppApplication starts. */
@RunWith(RobolectricTestRunner.class)
@Config(application = StartTest.NewProcess.class)
public class StartTest {
    /** The app's Application as in a new process, where no key data is loaded yet. */
    public static class NewProcess extends AppApplication {
        @Override
        public void onCreate() {
            AppUtils.keysJson = null;
            super.onCreate();
        }
    }

    @Test
    public void theAppStartsThePipelineTheStoreAndTheKeyDataAndCountsLiveActivities() throws Exception {
        assertTrue(Fresco.hasBeenInitialized());
        assertFalse(AccountInfo.info.getPrice().isEmpty());
        TestHost.drainBackground();
        assertEquals(4, AppUtils.loadKeysBeans().size());

        AppApplication app = (AppApplication) TestHost.app();
        // setup() runs create, start and resume, which gives a count of 1; after destroy the count
        // must fall back to 0.
        ActivityController<PolicyAgreementActivity> policy = Robolectric.buildActivity(PolicyAgreementActivity.class).setup();
        assertEquals(1, app.activityCount);
        policy.pause().stop().destroy();
        assertEquals(0, app.activityCount);
    }
}
