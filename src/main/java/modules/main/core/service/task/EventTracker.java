/*
 * Process-wide queue of background work on one single-thread executor: tasks never overlap and run
 * in submission order, and the TaskCallback form hands each result back to the main thread.
 */
package modules.main.core.service.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the app's background work on one thread, in the order it is given. */
public final class EventTracker {
    private static final EventTracker INSTANCE = new EventTracker();

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public static EventTracker getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    /** Runs doInBackground(target) off the main thread, then onComplete(result) on it. */
    public void execute(final Object target, final TaskCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // A task queued later waits for this one, so a slow doInBackground delays every
                // task behind it; onComplete is posted only after it returns.
                final Object result = callback.doInBackground(target);
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(result);
                    }
                });
            }
        });
    }
}
