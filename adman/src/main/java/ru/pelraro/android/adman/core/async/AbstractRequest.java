/*
 * Base request that records whether the last run succeeded and how many runs failed, then hands
 * the request back to its listener through a main-thread Handler. Subclasses call execute() first
 * to reset the flag and end every path with onExecute, or the listener never hears of that run.
 */
package ru.pelraro.android.adman.core.async;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Keeps a request's outcome and posts it to the listener on the main thread.
 */
public abstract class AbstractRequest implements Request {

    /**
     * Bound to the main looper when the class loads, so posts run on the main thread whichever
     * thread executed the request.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private volatile boolean success;
    /**
     * Counts across runs and is never reset here; two failed runs followed by a success, for
     * example, leave it at 2.
     */
    private volatile int failExecutions;
    private volatile ExecuteListener listener;

    @Override
    public void execute(Context context) {
        // Makes a re-run start out as unsuccessful until onExecute reports otherwise.
        success = false;
    }

    /**
     * Stores the outcome, counts a failure before the listener hears of it, and notifies the
     * listener set at the time the result is delivered.
     */
    protected void onExecute(boolean success) {
        this.success = success;
        if (!success) {
            failExecutions++;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                ExecuteListener l = listener;
                if (l != null) {
                    l.onExecute(AbstractRequest.this);
                }
            }
        });
    }

    @Override
    public boolean isSuccess() {
        return success;
    }

    @Override
    public int getFailExecutions() {
        return failExecutions;
    }

    @Override
    public void setExecuteListener(ExecuteListener listener) {
        this.listener = listener;
    }
}
