/*
 * Stop command with its fixed type string and no target engines.
 */
package ru.pelraro.android.adman.core.engines.commands;

public class AdmanStopCommand extends AbstractEngineCommand {

    public final static String TYPE = "admanStopCommand";

    public AdmanStopCommand(){
        super(TYPE);
    }
}
