/*
 * Declares the contract every banner model shares: the id and type can only be read, while the
 * links, bundle id, install flag, timeout and size can be written, and statistics accumulate
 * through addStat.
 */
package ru.pelraro.android.adman.core.models.banners;

import java.util.List;

import ru.pelraro.android.adman.core.models.Stat;

/**
 * A banner of any section: its id, its type (see Banners), its links and its statistics.
 */
public interface Banner {

    String getId();

    String getType();

    void setBundleId(String bundleId);

    boolean isAppInstalled();

    void setAppInstalled(boolean appInstalled);

    String getTrackingLink();

    void setTrackingLink(String trackingLink);

    String getFinalLink();

    void setFinalLink(String finalLink);

    String getUrlScheme();

    void setUrlScheme(String urlScheme);

    void setTimeout(int timeout);

    void setWidth(int width);

    void setHeight(int height);

    List<Stat> getStats();

    void addStat(Stat stat);
}
