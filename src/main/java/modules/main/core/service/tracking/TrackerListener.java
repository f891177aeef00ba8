/*
 * Background task that parses the key asset into AppUtils.keysJson; its target must be a Context,
 * and onComplete has nothing to do.
 */
package modules.main.core.service.tracking;

import android.content.Context;

import common.shared.util.app.AppUtils;

import modules.main.core.service.task.TaskCallback;

import org.json.JSONObject;

/** The start-up task: loads thekeys.json into AppUtils.keysJson, for the keyboard. */
public final class TrackerListener implements TaskCallback {
    @Override
    public Object doInBackground(Object target) {
        // Skipped when the data is already loaded, so two runs on EventTracker's single thread
        // parse it once.
        if (AppUtils.keysJson == null) {
            try {
                AppUtils.keysJson = new JSONObject(AppUtils.readAssetText("thekeys.json", "UTF-8", (Context) target));
            } catch (Exception e) {
                // the keyboard loads it again when its input view is made
            }
        }
        return null;
    }

    @Override
    public void onComplete(Object result) {
    }
}
