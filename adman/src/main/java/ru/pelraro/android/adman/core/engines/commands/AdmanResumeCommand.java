/*
 * Resume command with its fixed type string and no target engines.
 */
package ru.pelraro.android.adman.core.engines.commands;

public class AdmanResumeCommand extends AbstractEngineCommand {

    public final static String TYPE = "admanResumeCommand";

    public AdmanResumeCommand(){
        super(TYPE);
    }
}
