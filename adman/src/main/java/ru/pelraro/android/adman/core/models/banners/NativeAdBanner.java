/*
 * Carries the content of a native ad banner (texts, rating, votes, categories, domain,
 * call-to-action text, navigation type, label and two images) and exposes it through the getters
 * of the four native banner interfaces it implements. Plain values are stored by setters and
 * returned as given. The icon and image are ImageData objects created with the banner and filled
 * in piece by piece by the setIcon* and setImage* methods, which write into the existing objects
 * instead of replacing them.
 */
package ru.pelraro.android.adman.core.models.banners;

import ru.pelraro.android.adman.core.models.ImageData;
import ru.pelraro.android.adman.nativeads.banners.NativeCommonBanner;
import ru.pelraro.android.adman.nativeads.banners.NativeImageBanner;
import ru.pelraro.android.adman.nativeads.banners.NativePromoBanner;
import ru.pelraro.android.adman.nativeads.banners.NativeTeaserBanner;

/**
 * Базовый класс нативного баннера.
 */
@SuppressWarnings({"WeakerAccess"})
public class NativeAdBanner extends AbstractBanner implements NativeCommonBanner, NativePromoBanner, NativeImageBanner, NativeTeaserBanner {
    protected String title;
    protected String description;
    protected String disclaimer;
    protected String ageRestrictions;
    // Stays 0 until setRating is called; no range is enforced here.
    protected float rating;
    // Stays 0 until set; setVotes accepts any int, negatives included.
    protected int votes;
    protected String category;
    protected String subcategory;
    // Created with the banner so the link, width and height setters can write into it in any order
    // without a null check; no method here replaces this object, so getIcon returns the same
    // instance on every call.
    protected ImageData icon = new ImageData();
    // Same scheme as icon: setImageLink, setImageWidth and setImageHeight each update one property
    // of this single instance.
    protected ImageData image = new ImageData();
    protected String domain;
    protected String ctaText;
    protected String navigationType;
    protected String advertisingLabel;

    // Only id and type are passed on; text fields start as null and numbers as 0.
    public NativeAdBanner(String id, String type) {
        super(id, type);
    }

    @Override
    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    @Override
    public String getDisclaimer() {
        return disclaimer;
    }

    public void setDisclaimer(String disclaimer) {
        this.disclaimer = disclaimer;
    }

    @Override
    public String getAgeRestrictions() {
        return ageRestrictions;
    }

    public void setAgeRestrictions(String ageRestrictions) {
        this.ageRestrictions = ageRestrictions;
    }

    @Override
    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    @Override
    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    @Override
    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public String getSubcategory() {
        return subcategory;
    }

    public void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    @Override
    public ImageData getIcon() {
        // Returns the live ImageData, so a caller that changes it also changes what this banner
        // reports.
        return icon;
    }

    @SuppressWarnings("unused")
    public void setIconLink(String iconLink) {
        // Changes only the URL of the existing icon; a width or height set earlier is kept.
        this.icon.setUrl(iconLink);
    }

    @Override
    public ImageData getImage() {
        return image;
    }

    @SuppressWarnings("unused")
    public void setImageLink(String imageLink) {
        this.image.setUrl(imageLink);
    }

    @SuppressWarnings("unused")
    public void setImageWidth(int imageWidth) {
        this.image.setWidth(imageWidth);
    }

    @SuppressWarnings("unused")
    public void setImageHeight(int imageHeight) {
        this.image.setHeight(imageHeight);
    }

    @Override
    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    @Override
    public String getCtaText() {
        return ctaText;
    }

    public void setCtaText(String ctaText) {
        this.ctaText = ctaText;
    }

    @Override
    public String getNavigationType() {
        return navigationType;
    }

    public void setNavigationType(String navigationType) {
        this.navigationType = navigationType;
    }

    @SuppressWarnings("unused")
    public void setIconWidth(int iconWidth) {
        // Writes into the same icon object as setIconLink, so link, width and height can arrive in
        // separate calls.
        this.icon.setWidth(iconWidth);
    }

    @SuppressWarnings("unused")
    public void setIconHeight(int iconHeight) {
        this.icon.setHeight(iconHeight);
    }

    @Override
    public String getAdvertisingLabel() {
        return advertisingLabel;
    }

    @SuppressWarnings("unused")
    public void setAdvertisingLabel(String advertisingLabel) {
        this.advertisingLabel = advertisingLabel;
    }
}
