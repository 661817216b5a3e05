/*
 * Carries what the full-screen promo view reads from one ad beyond what the native banner already
 * holds: an optional video part, two icons, a direct video URL and four colors. It is a plain
 * holder, so setters store values as given and nothing is checked. Unset colors stay 0, which is
 * fully transparent in ARGB, and unset objects stay null.
 */
package ru.pelraro.android.mytarget.core.models.banners;

import ru.pelraro.android.adman.core.models.ImageData;
import ru.pelraro.android.adman.core.models.banners.NativeAdBanner;

/**
 * A full-screen promo banner: the native banner's texts and images plus the video, the play and
 * close icons and the colors the promo view reads. Colors are ARGB ints.
 */
public class Banner extends NativeAdBanner {
    /**
     * Shared by reference, so changes made to the returned object, such as adding media files,
     * show through this banner.
     */
    private VideoBanner videoBanner;
    private ImageData playIcon;
    private ImageData closeIcon;
    private String videoUrl;
    private int footerColor;
    private int ctaButtonColor;
    private int ctaButtonTouchColor;
    private int ctaButtonTextColor;

    /**
     * id and type go unchanged to the native banner's constructor.
     */
    public Banner(String id, String type) {
        super(id, type);
    }

    /**
     * Null for a banner without video.
     */
    public VideoBanner getVideoBanner() {
        return videoBanner;
    }

    public void setVideoBanner(VideoBanner videoBanner) {
        this.videoBanner = videoBanner;
    }

    public ImageData getPlayIcon() {
        return playIcon;
    }

    public void setPlayIcon(ImageData playIcon) {
        this.playIcon = playIcon;
    }

    public ImageData getCloseIcon() {
        return closeIcon;
    }

    public void setCloseIcon(ImageData closeIcon) {
        this.closeIcon = closeIcon;
    }

    /**
     * A direct video URL; when not empty it is played instead of a media file of the video banner.
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public int getFooterColor() {
        return footerColor;
    }

    /**
     * Read by the promo view as the footer band's background; the test expects 0xff336699 back
     * from the footer's ColorDrawable.
     */
    public void setFooterColor(int footerColor) {
        this.footerColor = footerColor;
    }

    public int getCtaButtonColor() {
        return ctaButtonColor;
    }

    public void setCtaButtonColor(int ctaButtonColor) {
        this.ctaButtonColor = ctaButtonColor;
    }

    public int getCtaButtonTouchColor() {
        return ctaButtonTouchColor;
    }

    public void setCtaButtonTouchColor(int ctaButtonTouchColor) {
        this.ctaButtonTouchColor = ctaButtonTouchColor;
    }

    public int getCtaButtonTextColor() {
        return ctaButtonTextColor;
    }

    public void setCtaButtonTextColor(int ctaButtonTextColor) {
        this.ctaButtonTextColor = ctaButtonTextColor;
    }
}
