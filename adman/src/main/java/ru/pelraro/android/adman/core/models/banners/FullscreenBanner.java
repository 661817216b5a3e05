/*
 * Holds the data of a fullscreen banner on top of what AbstractBanner keeps: a closeable flag,
 * separate image lists for portrait and landscape, and two close icon strings, all set through
 * setters and returned unchanged by getters.
 */
package ru.pelraro.android.adman.core.models.banners;

import java.util.List;

import ru.pelraro.android.adman.core.models.ImageData;

/**
 * Полноэкранный баннер.
 */
public class FullscreenBanner extends AbstractBanner {

    /**
     * Starts as true, so the banner stays closeable unless setAllowClose(false) is called.
     */
    private boolean allowClose = true;
    /**
     * Null until set; the setter keeps the passed list itself, so later edits to that list show
     * through the getter.
     */
    private List<ImageData> portraitImages;
    private List<ImageData> landscapeImages;
    private String closeIcon;
    private String closeIconHd;

    /**
     * Разрешить скрывать отображение баннера.
     *
     * @return {@code true}, если разрешить, {@code false} - иначе.
     */
    public boolean isAllowClose() {
        return allowClose;
    }

    @SuppressWarnings("unused")
    public void setAllowClose(boolean allowClose) {
        this.allowClose = allowClose;
    }

    /**
     * Only the id and type go to AbstractBanner; the other fields keep their defaults.
     */
    public FullscreenBanner(String bannerId, String type) {
        super(bannerId, type);
    }

    public String getCloseIcon() {
        return closeIcon;
    }

    public void setCloseIcon(String closeIcon) {
        this.closeIcon = closeIcon;
    }

    public String getCloseIconHd() {
        return closeIconHd;
    }

    public void setCloseIconHd(String closeIconHd) {
        this.closeIconHd = closeIconHd;
    }

    public List<ImageData> getPortraitImages() {
        return portraitImages;
    }

    public void setPortraitImages(List<ImageData> portraitImages) {
        this.portraitImages = portraitImages;
    }

    public List<ImageData> getLandscapeImages() {
        return landscapeImages;
    }

    public void setLandscapeImages(List<ImageData> landscapeImages) {
        this.landscapeImages = landscapeImages;
    }
}
