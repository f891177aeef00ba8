/*
 * Kills the app's own process at once, skipping activity lifecycle callbacks.
 */
package com.calnovel.fontfess;

import android.os.Process;

/** Ends the app. */
public final class ExitHelper {
    /** Ends the app's process. */
    public static void exit() {
        Process.killProcess(Process.myPid());
    }
}
