/*
 * Base for every section: a name, type and position fixed at construction, a banner list that only
 * grows, and an optional info URL. Subclasses pass just their Sections constant as the type and
 * add their own display fields.
 */
package ru.pelraro.android.adman.core.models.sections;

import java.util.ArrayList;

import ru.pelraro.android.adman.core.models.AbstractModel;
import ru.pelraro.android.adman.core.models.banners.Banner;

/**
 * A named section of the ad data with its banners in the order they were parsed. The type is the
 * Sections constant the name starts with.
 */
public abstract class Section<T extends Banner> extends AbstractModel {

    private final String name;
    private final String type;
    private final int position;
    private final ArrayList<T> banners = new ArrayList<T>();
    private String infoUrl;

    protected Section(String name, String type, int position) {
        this.name = name;
        this.type = type;
        this.position = position;
    }

    public String getName() {
        return name;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns a copy, so callers may filter it without changing the section.
     */
    public ArrayList<T> getBanners() {
        return new ArrayList<T>(banners);
    }

    public int getBannersCount() {
        return banners.size();
    }

    /**
     * Returns the first banner with this id, or null.
     */
    public T getBanner(String id) {
        for (T banner : banners) {
            // The stored id is on the left, so a null argument simply finds nothing, while a
            // banner whose own id is null throws NullPointerException here.
            if (banner.getId().equals(id)) {
                return banner;
            }
        }
        return null;
    }

    /**
     * There is no check for null or duplicate ids; a duplicate stays in the list, but getBanner
     * never reaches it.
     */
    public void addBanner(T banner) {
        banners.add(banner);
    }

    /**
     * The section's debug URL, shown through the info button; null when the data has none.
     */
    public String getInfoUrl() {
        return infoUrl;
    }

    public void setInfoUrl(String infoUrl) {
        this.infoUrl = infoUrl;
    }
}
