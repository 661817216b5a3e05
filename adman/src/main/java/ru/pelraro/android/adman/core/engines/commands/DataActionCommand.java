/*
 * Data command whose type is one of four state strings (load, error, no data or ready). It can
 * also carry an AdmanDB and an update flag. No constructor here sets target engines.
 */
package ru.pelraro.android.adman.core.engines.commands;

import ru.pelraro.android.adman.core.models.AdmanDB;

public class DataActionCommand extends AbstractEngineCommand {

    public final static String LOAD = "dataActionLoadCommand";
    public final static String ERROR = "dataActionErrorCommand";
    public final static String NO_DATA = "dataActionNoDataCommand";
    public final static String READY = "dataActionReadyCommand";

    private AdmanDB data;
    /**
     * Defaults to false, so only the two constructors that take the flag can set it to true.
     */
    private boolean isDataForUpdate = false;

    public AdmanDB getData() {
        return data;
    }

    public boolean isDataForUpdate() {
        return isDataForUpdate;
    }

    /**
     * With this constructor and the flag-only one, data stays null.
     */
    public DataActionCommand(String type) {
        super(type);
    }

    public DataActionCommand(String type, boolean isDataForUpdate) {
        super(type);
        this.isDataForUpdate = isDataForUpdate;
    }

    public DataActionCommand(String type, AdmanDB data) {
        super(type);
        this.data = data;
    }

    public DataActionCommand(String type, AdmanDB data, boolean isDataForUpdate) {
        super(type);
        this.data = data;
        this.isDataForUpdate = isDataForUpdate;
    }

}
