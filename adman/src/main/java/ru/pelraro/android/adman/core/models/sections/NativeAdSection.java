/*
 * A section of NativeAdBanner rows typed Sections.NATIVE that adds one advertising label string;
 * banners, lookup and the info URL come from Section.
 */
package ru.pelraro.android.adman.core.models.sections;

import ru.pelraro.android.adman.core.enums.Sections;
import ru.pelraro.android.adman.core.models.banners.NativeAdBanner;

public class NativeAdSection extends Section<NativeAdBanner> {

    /**
     * Null until set; nothing here supplies a default.
     */
    private String advertisingLabel;

    public NativeAdSection(String name, int position) {
        super(name, Sections.NATIVE, position);
    }

    public String getAdvertisingLabel() {
        return advertisingLabel;
    }

    public void setAdvertisingLabel(String advertisingLabel) {
        this.advertisingLabel = advertisingLabel;
    }
}
