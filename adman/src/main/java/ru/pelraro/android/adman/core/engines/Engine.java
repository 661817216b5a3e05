/*
 * Contract for engines held in a pool: each has a type and a context, runs commands through
 * executors registered per command type string, and sends commands through its pool.
 */
package ru.pelraro.android.adman.core.engines;

import android.content.Context;

import ru.pelraro.android.adman.core.engines.commands.EngineCommand;
import ru.pelraro.android.adman.core.engines.executors.CommandExecutor;
import ru.pelraro.android.adman.core.utils.Destroyable;

public interface Engine extends Destroyable
{
    String getType();
    Context getContext();

    void setPool(EnginesPool pool);
    EnginesPool getPool();

    void execute(EngineCommand command);

    boolean isExecutable(String type);
    void addExecutor(String type, CommandExecutor<EngineCommand> executor);
    boolean removeExecutor(String type);
    CommandExecutor getExecutor(String type);
    void sendCommand(EngineCommand command);
}
