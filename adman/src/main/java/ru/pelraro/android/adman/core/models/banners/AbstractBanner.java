/*
 * Stores the id, type, links, size, timeout and stat list common to all banner kinds behind the
 * Banner interface. The id and type are fixed at construction and everything else is set
 * afterwards. AdmanDB reads the links to open a click and the stats to report events.
 */
package ru.pelraro.android.adman.core.models.banners;

import java.util.ArrayList;
import java.util.List;

import ru.pelraro.android.adman.core.models.AbstractModel;
import ru.pelraro.android.adman.core.models.Stat;

/**
 * Fields every banner shares. Banners are compared by identity.
 */
public abstract class AbstractBanner extends AbstractModel implements Banner {

    private final String id;
    private final String type;
    private String bundleId;
    private boolean appInstalled;
    /**
     * The links and scheme may stay null; AdmanDB.handleClick falls back from the scheme to the
     * tracking link to the final link.
     */
    private String trackingLink;
    private String finalLink;
    private String urlScheme;
    private int timeout;
    private int width;
    private int height;
    /**
     * getStats returns this list itself, so changes made through it or through addStat are shared;
     * duplicates are kept, and each one fires.
     */
    private final List<Stat> stats = new ArrayList<Stat>();

    public AbstractBanner(String id, String type) {
        this.id = id;
        this.type = type;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    @Override
    public boolean isAppInstalled() {
        return appInstalled;
    }

    @Override
    public void setAppInstalled(boolean appInstalled) {
        this.appInstalled = appInstalled;
    }

    @Override
    public String getTrackingLink() {
        return trackingLink;
    }

    @Override
    public void setTrackingLink(String trackingLink) {
        this.trackingLink = trackingLink;
    }

    @Override
    public String getFinalLink() {
        return finalLink;
    }

    @Override
    public void setFinalLink(String finalLink) {
        this.finalLink = finalLink;
    }

    @Override
    public String getUrlScheme() {
        return urlScheme;
    }

    @Override
    public void setUrlScheme(String urlScheme) {
        this.urlScheme = urlScheme;
    }

    @Override
    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public void setHeight(int height) {
        this.height = height;
    }

    @Override
    public List<Stat> getStats() {
        return stats;
    }

    @Override
    public void addStat(Stat stat) {
        stats.add(stat);
    }

    @Override
    public String toString() {
        // Uses the runtime class name, so a subclass prints its own name before the id and type.
        return getClass().getSimpleName() + " id: " + id + " type: " + type;
    }
}
