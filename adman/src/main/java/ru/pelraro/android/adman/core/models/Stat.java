/*
 * An immutable pair read by AdmanDB.sendStats, which fires the URL of every stat whose type equals
 * the reported event.
 */
package ru.pelraro.android.adman.core.models;

/**
 * One entry of a banner's statistics: the event type (see Stats) and the URL to call for it.
 */
public class Stat extends AbstractModel {

    private final String type;
    private final String url;

    public Stat(String type, String url) {
        this.type = type;
        this.url = url;
    }

    public String getType() {
        return type;
    }

    public String getUrl() {
        return url;
    }
}
