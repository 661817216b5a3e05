/*
 * Start command that carries a format string and, optionally, banners to exclude. Both are fixed
 * at construction.
 */
package ru.pelraro.android.adman.core.engines.commands;

import ru.pelraro.android.adman.core.models.banners.Banner;

public class AdmanStartCommand extends AbstractEngineCommand {

    public final static String TYPE = "admanStartCommand";

    private String format;
    private Banner[] excludeBanners;

    public String getFormat() {
        return format;
    }

    public Banner[] getExcludeBanners() {
        return excludeBanners;
    }

    /**
     * With this constructor excludeBanners stays null, and neither constructor sets target
     * engines.
     */
    public AdmanStartCommand(String format){
        super(TYPE);
        this.format = format;
    }

    public AdmanStartCommand(String format, Banner[] excludeBanners){
        super(TYPE);
        this.format = format;
        this.excludeBanners = excludeBanners;
    }
}
