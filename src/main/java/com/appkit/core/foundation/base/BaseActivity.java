/*
 * Shared base of the app's screens: initWindow lays the content under a transparent status bar,
 * and isFastClick filters repeated clicks on one view with state kept per activity instance.
 */
package com.appkit.core.foundation.base;

import android.graphics.Color;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.FragmentActivity;

/**
 * Base of every screen: a window whose content runs under a transparent status bar, and a guard
 * against a repeated click.
 */
public class BaseActivity extends FragmentActivity {
    /** A second click on the same view within this many milliseconds is a fast click. */
    public static final long FAST_CLICK_INTERVAL = 500L;

    private int lastClickViewId = View.NO_ID;
    /**
     * Uptime of the last click on lastClickViewId; the pair is updated on every call, fast or not.
     */
    private long lastClickTime;

    /**
     * Lets the content run under a transparent status bar; a screen that needs room for the bar
     * keeps a spacer of the bar's height, as the policy page's title bar does.
     */
    public void initWindow() {
        Window window = getWindow();
        // Translucent status must be off and bar backgrounds on for setStatusBarColor to take
        // effect; the two layout flags then let content draw under the bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    /** True for a second click on the same view within FAST_CLICK_INTERVAL. */
    public boolean isFastClick(View view) {
        long now = SystemClock.uptimeMillis();
        // The window runs from the previous click, not the first one: clicks on one view at 0, 400
        // and 800 ms are fast at 400 and 800, while 0 then 600 is not; views sharing an id count
        // as one.
        boolean fast = view.getId() == lastClickViewId && now - lastClickTime < FAST_CLICK_INTERVAL;
        lastClickViewId = view.getId();
        lastClickTime = now;
        return fast;
    }
}
