/*
 * Base class for engine commands. It holds the command's type string, an optional array of target
 * engine names and a stop flag. Type and targets are set only at construction, and the stop flag
 * is the only value that changes later.
 */
package ru.pelraro.android.adman.core.engines.commands;

public abstract class AbstractEngineCommand implements EngineCommand {

    private String type;
    private String[] targetEngines;
    private boolean isStopped;

    public String getType() {
        return type;
    }

    public String[] getTargetEngines() {
        return targetEngines;
    }

    public boolean isStopped() {
        return isStopped;
    }

    public void setStopped(boolean stopped) {
        isStopped = stopped;
    }

    /**
     * With this constructor targetEngines stays null.
     */
    public AbstractEngineCommand(String type){
        this.type = type;
    }

    public AbstractEngineCommand(String type, String[] targetEngines){
        this.type = type;
        this.targetEngines = targetEngines;
    }
}
