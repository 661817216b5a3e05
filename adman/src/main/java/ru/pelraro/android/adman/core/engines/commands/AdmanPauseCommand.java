/*
 * Pause command with its fixed type string and no target engines.
 */
package ru.pelraro.android.adman.core.engines.commands;

public class AdmanPauseCommand extends AbstractEngineCommand {

    public final static String TYPE = "admanPauseCommand";

    public AdmanPauseCommand(){
        super(TYPE);
    }
}
