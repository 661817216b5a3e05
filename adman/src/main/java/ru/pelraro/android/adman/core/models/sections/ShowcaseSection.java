/*
 * Adds showcase display data to Section: a title, normal and HD URL pairs for the section, bubble,
 * label and go-to-app icons, and a list of icon statuses. Fields are set one by one after
 * construction, and the getters return them unchanged. The notification state is not stored; it is
 * computed from the current banners each time it is asked for.
 */
package ru.pelraro.android.adman.core.models.sections;

import java.util.ArrayList;

import ru.pelraro.android.adman.core.enums.Sections;
import ru.pelraro.android.adman.core.models.IconStatus;
import ru.pelraro.android.adman.core.models.banners.ShowcaseBanner;

/**
 * A showcase list with its title and icons. Any icon URL may be null.
 */
public class ShowcaseSection extends Section<ShowcaseBanner> {

    private String title;
    private String iconUrl;
    private String iconHDUrl;
    private String bubbleIconUrl;
    private String bubbleIconHDUrl;
    private String labelIconUrl;
    private String labelIconHDUrl;
    private String gotoAppIconUrl;
    private String gotoAppIconHDUrl;
    /**
     * getIconStatuses returns this list itself, not a copy, so changes made by callers show up in
     * the section.
     */
    private final ArrayList<IconStatus> iconStatuses = new ArrayList<IconStatus>();

    public ShowcaseSection(String name, int position) {
        super(name, Sections.SHOWCASE, position);
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setIconHDUrl(String iconHDUrl) {
        this.iconHDUrl = iconHDUrl;
    }

    public String getBubbleIconUrl() {
        return bubbleIconUrl;
    }

    public void setBubbleIconUrl(String bubbleIconUrl) {
        this.bubbleIconUrl = bubbleIconUrl;
    }

    public String getBubbleIconHDUrl() {
        return bubbleIconHDUrl;
    }

    public void setBubbleIconHDUrl(String bubbleIconHDUrl) {
        this.bubbleIconHDUrl = bubbleIconHDUrl;
    }

    public void setLabelIconUrl(String labelIconUrl) {
        this.labelIconUrl = labelIconUrl;
    }

    public void setLabelIconHDUrl(String labelIconHDUrl) {
        this.labelIconHDUrl = labelIconHDUrl;
    }

    public String getGotoAppIconUrl() {
        return gotoAppIconUrl;
    }

    public void setGotoAppIconUrl(String gotoAppIconUrl) {
        this.gotoAppIconUrl = gotoAppIconUrl;
    }

    public String getGotoAppIconHDUrl() {
        return gotoAppIconHDUrl;
    }

    public void setGotoAppIconHDUrl(String gotoAppIconHDUrl) {
        this.gotoAppIconHDUrl = gotoAppIconHDUrl;
    }

    public ArrayList<IconStatus> getIconStatuses() {
        return iconStatuses;
    }

    /**
     * Appends in call order and keeps duplicates.
     */
    public void addIconStatus(IconStatus iconStatus) {
        iconStatuses.add(iconStatus);
    }

    /**
     * True while any of its banners still carries a notification.
     */
    public boolean isHasNotification() {
        // Loops over a fresh copy from getBanners and stops at the first row with its flag set;
        // with no banners it returns false. Each call copies the whole list, so the cost grows
        // with the banner count.
        for (ShowcaseBanner banner : getBanners()) {
            if (banner.isHasNotification()) {
                return true;
            }
        }
        return false;
    }
}
