package com.Ixtedex.Statusvideo.util;

/**
 * Callback run by AsyncTaskLoader: workToDo() off the main thread, then onComplete() on it, or
 * one of the onCancelled variants when the task was cancelled. The object given to the
 * constructor is kept for the subclass and can be read with getObject().
 */
public class AsyncCallBack {

    private final Object object;

    public AsyncCallBack(Object object) {
        this.object = object;
    }

    public Object getObject() {
        return object;
    }

    /**
     * Runs on a background thread; subclasses put their work here.
     */
    public void workToDo() {
        // Default: no background work; subclasses override.
    }

    /**
     * Runs on the main thread once workToDo() has returned and the task was not cancelled.
     */
    public void onComplete() {
        // Default: nothing to report; subclasses override.
    }

    /**
     * Runs on the main thread when the task was cancelled before any result was reported.
     */
    public void onCancelled() {
        // Default: nothing to undo; subclasses override.
    }

    /**
     * Runs on the main thread when the task was cancelled; the flag is true when workToDo() had
     * already finished before the cancellation was seen.
     */
    public void onCancelled(boolean cancelled) {
        // Default: nothing to undo; subclasses override.
    }
}
