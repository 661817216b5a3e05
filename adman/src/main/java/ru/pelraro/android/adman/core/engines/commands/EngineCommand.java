/*
 * Read-only view of a command: its type, its target engine names and its stop flag.
 */
package ru.pelraro.android.adman.core.engines.commands;

public interface EngineCommand {

    public String getType();
    public String[] getTargetEngines();
    public boolean isStopped();

}
