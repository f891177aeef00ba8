/*
 * The target given to EventTracker.execute reaches doInBackground, whose return value reaches
 * onComplete.
 */
package modules.main.core.service.task;

/** A task for EventTracker: doInBackground runs off the main thread, onComplete on it. */
public interface TaskCallback {
    Object doInBackground(Object target);

    void onComplete(Object result);
}
