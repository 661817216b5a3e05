/*
 * A section of StandardBanner rows typed Sections.STANDARD that adds only an advertising label;
 * lists, lookup and the info URL come from Section.
 */
package ru.pelraro.android.adman.core.models.sections;

import ru.pelraro.android.adman.core.enums.Sections;
import ru.pelraro.android.adman.core.models.banners.StandardBanner;

public class StandardSection extends Section<StandardBanner> {

    /**
     * Null unless the section settings give one; the views then show their default label.
     */
    private String advertisingLabel;

    public StandardSection(String name, int position) {
        super(name, Sections.STANDARD, position);
    }

    public String getAdvertisingLabel() {
        return advertisingLabel;
    }

    /**
     * Stored as given; passing null returns the section to its no-label state.
     */
    public void setAdvertisingLabel(String advertisingLabel) {
        this.advertisingLabel = advertisingLabel;
    }
}
