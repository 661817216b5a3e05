/*
 * Models one status value with its standard and HD icon URLs; the value is fixed at construction
 * and the URLs are filled in later through the setters.
 */
package ru.pelraro.android.adman.core.models;

/**
 * A showcase status value with its icons; a banner whose status equals the value shows the icon.
 * Either URL may be null.
 */
public class IconStatus extends AbstractModel {

    private final String value;
    private String iconUrl;
    private String iconHDUrl;

    public IconStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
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
}
