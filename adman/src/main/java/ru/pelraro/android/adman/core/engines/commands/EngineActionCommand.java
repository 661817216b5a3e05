/*
 * Engine-level command whose type string is given by the caller, such as START.
 */
package ru.pelraro.android.adman.core.engines.commands;

public class EngineActionCommand extends AbstractEngineCommand {

    public final static String START = "startEngineCommand";

    public EngineActionCommand(String type) {
        super(type);
    }
}
