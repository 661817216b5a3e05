/*
 * Declares a destroyable pool that shares one context among its engines, takes engines to register
 * in a single array, and accepts commands to send.
 */
package ru.pelraro.android.adman.core.engines;

import android.content.Context;

import ru.pelraro.android.adman.core.utils.Destroyable;

import ru.pelraro.android.adman.core.engines.commands.EngineCommand;

/**
 * Holds the registered engines that share one context.
 */
public interface EnginesPool extends Destroyable
{
    public Context getContext();
    public void registerEngines(Engine[] engines);
    public void sendCommand(EngineCommand command);
}
