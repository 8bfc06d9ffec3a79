// Stand-in for Google Play services' Task: the answer of an asynchronous call, here one that is
// already complete when it is handed out (the stand-in location client finds its answer at once).
// Listeners are posted to the main looper, as the callers expect them on the UI thread.
package com.google.android.gms.tasks;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Task<TResult> {

    private final TResult result;
    private final Exception failure;

    /** A completed task: successful with {@code result} when {@code failure} is null. */
    public Task(TResult result, Exception failure) {
        this.result = result;
        this.failure = failure;
    }

    public boolean isSuccessful() {
        return failure == null;
    }

    /** The result of a successful task (may be null); a failed task throws its failure. */
    public TResult getResult() {
        if (failure != null) {
            throw new IllegalStateException("The task failed", failure);
        }
        return result;
    }

    /**
     * Calls the listener on the main thread. The activity scopes the listener: if it is already
     * destroyed when the call is due, the listener is not called.
     */
    public Task<TResult> addOnCompleteListener(final Activity activity, final OnCompleteListener<TResult> listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!activity.isDestroyed()) {
                    listener.onComplete(Task.this);
                }
            }
        });
        return this;
    }
}
