/*
 * Generic contract for anything that executes one command of type T.
 */
package ru.pelraro.android.adman.core.engines.executors;

public interface CommandExecutor<T> {

    void execute(T command);

}
