/*
 * Contract shared by the ad, log and stat requests: execute does the work, isSuccess and
 * getFailExecutions expose the outcome, and the ExecuteListener is called back with the request
 * itself.
 */
package ru.pelraro.android.adman.core.async;

import android.content.Context;

/**
 * A piece of work that Sender runs off the main thread. Its listener hears the result on the main
 * thread. A request may be executed again after a failure.
 */
public interface Request {

    interface ExecuteListener {
        void onExecute(Request request);
    }

    void execute(Context context);

    boolean isSuccess();

    /**
     * How many executions have failed so far.
     */
    int getFailExecutions();

    void setExecuteListener(ExecuteListener listener);
}
