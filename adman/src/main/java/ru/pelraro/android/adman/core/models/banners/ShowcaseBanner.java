/*
 * Holds one row of a showcase list as plain mutable fields that are filled by setters after
 * construction; only the id and type arrive through the constructor and the parent class. Nothing
 * is checked or derived here: each getter returns exactly what its setter last stored, and unset
 * fields keep the Java defaults of null, false and 0. The notification flag is the one field read
 * elsewhere in this code. ShowcaseSection reads it to report whether the section has a
 * notification.
 */
package ru.pelraro.android.adman.core.models.banners;

/**
 * Row of a showcase section. Any of the URLs may be null.
 */
public class ShowcaseBanner extends AbstractBanner {

    private String title;
    private String description;
    private String iconUrl;
    private String iconHDUrl;
    /**
     * Read by ShowcaseSection.isHasNotification; clearing it on every row of a section makes that
     * section report no notification.
     */
    private boolean hasNotification;
    private boolean banner;
    private String bubbleId;
    private boolean requireCategoryHighlight;
    private boolean itemHighlight;
    private boolean main;
    private int mrgsId;
    private int votes;
    /**
     * Stored as given with no range check, so a rating outside any expected scale passes through
     * unchanged.
     */
    private float rating;
    private boolean requireWifi;
    private String labelType;
    private String status;
    private String paidType;
    private boolean subItem;
    /**
     * Stays 0 while setCoins is never called; the coins icon URLs and colours around it are
     * likewise independent fields with no link between them.
     */
    private int coins;
    private String coinsIconUrl;
    private String coinsIconHDUrl;
    /**
     * Both colours are plain ints passed through without conversion; whoever reads them decides
     * how they are interpreted.
     */
    private int coinsIconBgColor;
    private int coinsIconTextColor;

    /**
     * The id and type go straight to AbstractBanner; everything else is set afterwards, so a fresh
     * instance has null texts and URLs.
     */
    public ShowcaseBanner(String id, String type) {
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

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getIconHDUrl() {
        return iconHDUrl;
    }

    public void setIconHDUrl(String iconHDUrl) {
        this.iconHDUrl = iconHDUrl;
    }

    public boolean isHasNotification() {
        return hasNotification;
    }

    public void setHasNotification(boolean hasNotification) {
        this.hasNotification = hasNotification;
    }

    public void setBanner(boolean banner) {
        this.banner = banner;
    }

    public void setBubbleId(String bubbleId) {
        this.bubbleId = bubbleId;
    }

    public void setRequireCategoryHighlight(boolean requireCategoryHighlight) {
        this.requireCategoryHighlight = requireCategoryHighlight;
    }

    public void setItemHighlight(boolean itemHighlight) {
        this.itemHighlight = itemHighlight;
    }

    public void setMain(boolean main) {
        this.main = main;
    }

    public void setMrgsId(int mrgsId) {
        this.mrgsId = mrgsId;
    }

    /**
     * Votes and rating are independent fields; nothing here keeps them consistent, such as zero
     * votes paired with a non-zero rating.
     */
    public int getVotes() {
        return votes;
    }

    public void setVotes(int votes) {
        this.votes = votes;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }

    public void setRequireWifi(boolean requireWifi) {
        this.requireWifi = requireWifi;
    }

    public void setLabelType(String labelType) {
        this.labelType = labelType;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setPaidType(String paidType) {
        this.paidType = paidType;
    }

    public void setSubItem(boolean subItem) {
        this.subItem = subItem;
    }

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public String getCoinsIconUrl() {
        return coinsIconUrl;
    }

    public void setCoinsIconUrl(String coinsIconUrl) {
        this.coinsIconUrl = coinsIconUrl;
    }

    public String getCoinsIconHDUrl() {
        return coinsIconHDUrl;
    }

    public void setCoinsIconHDUrl(String coinsIconHDUrl) {
        this.coinsIconHDUrl = coinsIconHDUrl;
    }

    public int getCoinsIconBgColor() {
        return coinsIconBgColor;
    }

    public void setCoinsIconBgColor(int coinsIconBgColor) {
        this.coinsIconBgColor = coinsIconBgColor;
    }

    public int getCoinsIconTextColor() {
        return coinsIconTextColor;
    }

    public void setCoinsIconTextColor(int coinsIconTextColor) {
        this.coinsIconTextColor = coinsIconTextColor;
    }
}
