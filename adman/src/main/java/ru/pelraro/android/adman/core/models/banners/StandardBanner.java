/*
 * Carries the texts and optional image of a standard-section banner as mutable fields set after
 * construction, with the id and type handed to AbstractBanner. Getters return what the setters
 * last stored, and unset texts stay null.
 */
package ru.pelraro.android.adman.core.models.banners;

import ru.pelraro.android.adman.core.models.ImageData;

/**
 * Banner of a standard section: texts and an image, shown by StandardBannerView or
 * StandardTeaserView. The image is null unless the data gave its link and a positive size.
 */
public class StandardBanner extends AbstractBanner {

    private String title;
    private String description;
    private String disclaimer;
    /**
     * Kept as text, with no parsing or checking here.
     */
    private String ageRestrictions;
    /**
     * Stays null until setImage is called, so readers need a null check before using the image or
     * its bitmap.
     */
    private ImageData image;

    public StandardBanner(String id, String type) {
        super(id, type);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    public String getAgeRestrictions() {
        return ageRestrictions;
    }

    public void setAgeRestrictions(String ageRestrictions) {
        this.ageRestrictions = ageRestrictions;
    }

    public ImageData getImage() {
        return image;
    }

    public void setImage(ImageData image) {
        this.image = image;
    }
}
