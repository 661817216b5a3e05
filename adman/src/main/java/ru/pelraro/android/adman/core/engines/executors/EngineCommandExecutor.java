/*
 * Abstract executor bound to EngineCommand that adds no members of its own.
 */
package ru.pelraro.android.adman.core.engines.executors;

import ru.pelraro.android.adman.core.engines.commands.EngineCommand;

public abstract class EngineCommandExecutor implements CommandExecutor<EngineCommand>  {

}
