/*
 * Event of type onStat carrying a list of stat strings, optionally tagged with a stat type.
 */
package ru.pelraro.android.adman.core.communication.js.events;

import java.util.List;

public class JSStatEvent extends AbstractJSEvent {

    private List<String> stats;
    private String statType;

    public List<String> getStats() {
        return stats;
    }

    public String getStatType() {
        return statType;
    }

    /**
     * Leaves statType null, so readers of getStatType() must handle a missing value.
     */
    public JSStatEvent(List<String> stats) {
        super(ON_STAT);
        this.stats = stats;
    }

    public JSStatEvent(List<String> stats, String statType) {
        super(ON_STAT);
        this.stats = stats;
        this.statType = statType;
    }
}
